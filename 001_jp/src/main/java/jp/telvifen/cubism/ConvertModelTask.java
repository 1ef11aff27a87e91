/*
 * Background task that converts a model into a target file using export settings, passing the
 * task's progress handler straight to the controller's static conversion routine.
 */
package jp.telvifen.cubism;

import java.io.File;

import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.Model;

/**
 * Process the thread in order to convert the model
 *
 */
class ConvertModelTask extends AsyncTask {
	ConvertModelTask(CubismController m, final Model model_, final File f, final ExportSettings p) {
		controller = m;
		model = model_;
		file = f;
		panel = p;
	}

	@Override
	public void execute(ProgressHandler progress) {
		// The work is done by the static convertModel, with the progress handler passed through
		// unchanged.
		CubismController.convertModel(model, file, panel, progress);
	}

	final CubismController controller;
	private final Model model;
	private final File file;
	private final ExportSettings panel;
}
