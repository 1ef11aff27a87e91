/*
 * Background task that writes a model to a file, picking the serializer form by the file
 * extension. After a successful write it binds the file to the document and the main frame, clears
 * the document's dirty flag and touches the backup clear flag. Any failure skips these steps and
 * shows a message chosen by the error type: an I/O error, running out of memory, or anything else.
 * The progress handler is reset on every path.
 */
package jp.telvifen.cubism;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.backup.BackupManager;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;

/**
 * Saves a model to a file in the background.
 *
 */
class SaveModelTask extends AsyncTask {
	SaveModelTask(CubismController m, final Model m2, final File f, final ModelDocument d) {
		controller = m;
		model = m2;
		file = f;
		document = d;
	}

	@Override
	public void execute(ProgressHandler progress) {
		try {
			progress = Progress.nullToNullProgressHandler(progress);

			// Initialization ////////////////////////////////////////////////////

			progress.setStep(22, Translator.tr2("CUBI-0023"), false);

			// The profile value is written only when the edition is not unlicensed; a failure here
			// is logged and the save still goes ahead.
			try {
				if (!CubismApp.documents.getEdition().isUnlicensed()) {
					model.setProfileValue("b", "f");
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Serialized ////////////////////////////////////////////////////
			if (FileUtil.hasExtension(file, ".cmox")) {
				XmlSerializer.saveFileArchive(file, model, true);
			} else if (FileUtil.hasExtension(file, ".cmo")) {
				XmlSerializer.saveFileArchive(file, model, false);
			} else {
				XmlSerializer.saveFile(file, model);
			}

			// Progress notification ///////////////////////////////////////////
			progress.advance(1);

			// Postprocess ///////////////////////////////////////////////////
			System.gc();
			progress.advance(1);

			progress.beginSubtask(8);
			progress.endSubtask();

			// Completed ////////////////////////////////////////////////////
			document.setFile(file);
			CubismApp.frame.setFile(file);

			document.setDirty(false);

			// Startup recovery skips a backup older than the clear flag, so touching it here stops
			// an older auto-save from being offered again.
			BackupManager.touchClearFlag();

		} catch (final IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0036"));
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0029"));
		} catch (final Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0030"));
		} finally {
			progress.reset();
		}
	}

	final CubismController controller;
	/** model to be saved in */
	private final Model model;
	/** saved file */
	private final File file;
	/** document associated with the saved model */
	private final ModelDocument document;
}
