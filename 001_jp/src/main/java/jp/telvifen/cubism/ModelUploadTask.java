/*
 * Background task that uploads a model, its animation, thumbnail and flash files with title,
 * description, category and tags, using the session id held by the credential store. A null upload
 * result or any exception shows the failure message and returns early. Only a non-null result
 * reaches the success message. On every path the finally block resets the progress handler and
 * clears the stored license expiry unless auto-login is set.
 */
package jp.telvifen.cubism;

import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.upload.ModelUploader;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.GuiUtils;

/**
 * The thread task of upload
 *
 */
class ModelUploadTask extends AsyncTask {
	ModelUploadTask(CubismController m, final CredentialStore e, final String title, final String description, final String category,
			final String tags, final File modelFile, final File animeFile, final File thumbnail, final File flashFile) {
		controller = m;
		exporter = e;
		this.title = title;
		this.description = description;
		this.category = category;
		this.tags = tags;
		this.modelFile = modelFile;
		this.animeFile = animeFile;
		this.thumbnail = thumbnail;
		this.flashFile = flashFile;
	}

	@Override
	public void execute(ProgressHandler progress) {

		try {
			// Sets a 300-step stage with its label, then switches to indeterminate mode, so the
			// bar shows activity rather than counted steps while the single upload call runs.
			progress.setStep(300, Translator.tr2("CUBI-0497"), false);
			progress.setIndeterminate(true);

			final Object result = ModelUploader.upload(exporter.getSessionId(), title, description, category, tags, modelFile, animeFile, thumbnail, flashFile);

			// A null result counts as a failure; returning here still runs the finally block
			// before the method exits.
			if (result == null) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0498"));
				return;
			}

		} catch (final Exception e1) {
			// An exception is printed and shows the failure message; the success message is skipped.
			e1.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0498"));
			return;
		} finally {
			progress.reset();

			// Discard the expiry unless auto-login is set
			if (!exporter.isAutoLogin()) {
				// The finally block runs after success, a null result or an exception, so the
				// expiry is cleared on every path when auto-login is off.
				exporter.setLicenseExpiry(0L);
			}
		}
		// Reached only after a non-null result.
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0499"));
	}

	final CubismController controller;

	/**
	 * Supplies the session id for the upload and the auto-login flag checked in the finally block.
	 */
	private final CredentialStore exporter;

	private final String title;
	private final String description;
	private final String category;
	private final String tags;

	private final File modelFile;
	private final File animeFile;
	private final File thumbnail;
	private final File flashFile;
}
