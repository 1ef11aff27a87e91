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
class ExportTask extends AsyncTask {
	ExportTask(CubismController m, final CredentialStore e, final String arg1_, final String arg2_, final String arg3_,
			final String arg4_, final File p1, final File p2, final File p3, final File p4) {
		controller = m;
		exporter = e;
		arg1 = arg1_;
		arg2 = arg2_;
		arg3 = arg3_;
		arg4 = arg4_;
		file1 = p1;
		file2 = p2;
		file3 = p3;
		file4 = p4;
	}

	@Override
	public void execute(ProgressHandler progress) {

		try {
			progress.setStep(300, Translator.tr2("CUBI-0497"), false);
			progress.setIndeterminate(true);

			// A null result shows a failure message and returns; finally still runs and the
			// success message is skipped.
			final Object result = ModelUploader.upload(exporter.getSessionId(), arg1, arg2, arg3, arg4, file1, file2, file3, file4);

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
			// Reset on every path, including the early return.
			progress.reset();

			// Discard the expiry unless auto-login is set
			if (!exporter.isAutoLogin()) {
				exporter.setLicenseExpiry(0L);
			}
		}
		// Reached only after a non-null result.
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0499"));
	}

	final CubismController controller;

	private final CredentialStore exporter;

	private final String arg1;
	private final String arg2;
	private final String arg3;
	private final String arg4;

	private final File file1;
	private final File file2;
	private final File file3;
	private final File file4;
}
