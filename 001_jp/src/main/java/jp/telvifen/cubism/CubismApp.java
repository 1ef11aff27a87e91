package jp.telvifen.cubism;

import java.awt.Image;
import java.awt.Window;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.backup.BackupManager;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.anime.AppMode;
import jp.telvifen.cubism.update.UpdateChecker;
import jp.telvifen.tools.idchanger.DrawableObjectIdChanger;
import jp.lanlanex.app.ExecutionState;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.plot.PlotWindow;
import jp.lanlanex.platform.webstart.SingleInstanceRegistrar;
import jp.lanlanex.keyhint.KeyHintOverlay;
import jp.lanlanex.license.LicenseCheck;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.xml.serialize.XmlSerializer;

/**
 * <b>Start the application</b>
 */

public abstract class CubismApp implements UiColors {

	/** main frame */
	public static CubismController mainFrame;

	/** editor window */
	public static MainFrame frame;

	/** Model document set */
	public static EditorState documents;

	/**
	 * When set, brought to the front once the main frame is shown.
	 */
	static JDialog dialog;

	static {
		// Runs at class load, so property editors start hidden until initialize sets visibility
		// from developer mode.
		PropertyEditor.setVisibleByDefault(false);
	}

	public static MainFrame getFrame() {
		return frame;
	}

	public static void main(String[] args) {

		// Tree indentation defaults
		{
			// Set before any Swing component is built, so every tree created later uses these
			// indents.
			javax.swing.UIDefaults defaults = javax.swing.UIManager.getDefaults();
			defaults.put("Tree.leftChildIndent", new Integer(4));
			defaults.put("Tree.rightChildIndent", new Integer(8));
		}

		// Command line process
		if (args != null && args.length >= 1) {
			// Run the ID change tool instead of the editor
			if ("-changeID".equals(args[0])) {
				// With -changeID as the first argument only the ID change tool runs and the editor
				// never starts; later arguments are not checked for it.
				DrawableObjectIdChanger.run(args);
				return;
			}
		}

		// The rest of startup is handed to a SplashLoader through UtThread.invokeLater.
		UtThread.invokeLater(new SplashLoader(args));
	}

	/**
	 * Is the command line argument included?
	 *
	 * @param targetArg
	 *            Search target String
	 * @return Return true if found
	 */
	protected static boolean containsArg(String[] arg, String targetArg) {
		// Returns false for a null or empty array; otherwise targetArg must not be null, since
		// equals is called on it. Matching is exact and case-sensitive.
		if ((arg == null) || (arg.length == 0))
			return false;

		for (int i = 0; i < arg.length; i++) {
			if (targetArg.equals(arg[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Initializes the application.
	 *
	 */
	public static void initialize(String[] args) {
		ExecutionState state = null;

		// Measure startup time
		PerfTimer.start("initialize");

		// Collects non-fatal failures so that one combined message is shown after startup instead
		// of one per step.
		boolean hasError = false;
		// A failure in this block only shows a message; startup still goes on to the next block.
		try {
			// utilize alpha features
			if (containsArg(args, "ALPHA_MODE")) {
				DebugUtil.setAlphaMode(true);
			}

			// Pre-enabled feature
			if (containsArg(args, "PRE_MODE")) {
				DebugUtil.setPreMode(true);
			}

			// debug related
			PropertyEditor.setVisibleByDefault(DebugUtil.isDeveloperMode());

			// Directory setting
			String basepath = AppPaths.getAppDataDir();

			// Specify base path
			AppPaths.setDataDir(basepath + File.separator + "ExampleVendor/Cubism Modeler");

			// Start logging
			FileLog.startLogging(new File(AppPaths.getDataDir(), "log.txt"), 1000000);

			// set the application mode
			ReleaseNotes.setAppType(EditorMode.MODELER);

			// Debug results were put out to the console
			System.out.println("=================================================");
			System.out.println("=================================================\n");
			System.out.println("     Live2D Modeler / Cubism ver2.1 public beta2 . [ 200950215 / 2015/08/14]");

			if (DebugUtil.isDeveloperMode()) {
				System.out.println("\n         <<<<  DEBUG MODE    >>>>");
			}
			if (DebugUtil.isAlphaMode()) {
				System.out.println("\n         <<<<  ALPHA MODE    >>>>");
			}
			if (DebugUtil.isPreMode()) {
				System.out.println("\n         <<<<  PRE MODE    >>>>");
			}

			System.out.println("\n=================================================");
			System.out.println("=================================================");

			// check newer version
			UpdateChecker.checkAsync("cubism_editor", 200950215L);

			// system information to the log
			AppPaths.printSystemInfo();

			// Create an appropriate directory
			FileUtil.ensureDirectory(AppPaths.getDataDir());

			// Debug information output of command line parameters
			if (args != null) {
				// printf with no newline, so all arguments land on one line.
				for (int i = 0; i < args.length; i++) {
					System.out.printf("[%d] : %s / ", i, args[i]);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0337") + "support@vendor.example\n\n" + e.getLocalizedMessage());
		}

		try {

			// Setting the global initial value of the user interface.
			try {
				// Failures setting UI defaults or the icon are only printed and do not set
				// hasError.
				GuiUtils.initDefaults();

				// app icon
				Image appIcon = MainFrame.getAppIcon();
				GuiUtils.setWindowImage2(appIcon, new ImageIcon(appIcon));

			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Exits with status 0 and no message when the license check fails, before any frame is
			// built.
			if (!LicenseCheck.verifyLicense()) {
				System.exit(0);
			}

			// display. Default settings
			try {

				if (DebugUtil.isDeveloperMode()) {
					PlotWindow.setActive(true);
				}

			} catch (Throwable e) {
				e.printStackTrace();
				hasError = true;
			}

			// Create a main frame
			mainFrame = new CubismController();
			// Controller, document set and frame are created in this order; every later step in
			// this method uses these static fields.
			documents = new EditorState();
			frame = new MainFrame();

			// Shortcut key settings
			try {
				mainFrame.loadShortcuts();
			} catch (Throwable e) {
				e.printStackTrace();
				hasError = true;
			}

			// Final process of reading
			GuiUtils.setAlwaysOnTopVisible(frame, true);

			// Keeps the dialog, when set, in front of the frame just shown.
			if (dialog != null) {
				dialog.toFront();
			}

			AppPaths.setMainFrame(frame);

			// keyboard shortcut summary
			if (System.getProperty("SHOW_KEY_ACTION") != null) {
				new KeyHintOverlay(frame).start();
			}

			// Create an editor document
			try {
				// The document is added to the frame and made current before the last model is
				// loaded.
				ModelDocument doc = new ModelDocument();
				frame.addView(doc);

				documents.setDocument(doc);
				loadLastModel();
			} catch (Throwable e) {
				e.printStackTrace();
				hasError = true;
			}

			// Activation

			DebugUtil.isDeveloperMode();
			try {
				// One-element array used as an out parameter of checkLicense.
				int[] code = new int[1];
				AppEdition type = ActivationFacade.checkoutEdition(AppMode.MODELER, frame, code);
				System.out.printf("licenseType : %s\n", type);
				// An unregistered edition ends the application; otherwise TRIAL_MODE forces the
				// trial edition.
				if (type == AppEdition.NOT_REGISTERED) {
					System.out.println(Translator.tr2("CUBI-0096"));
					System.exit(0);
				}

				if (System.getProperty("TRIAL_MODE") != null) {
					System.out.printf("===== TRIAL MODE\t\t\t\t@@L2DAnimeApp\n");
					type = AppEdition.TRIAL_EDITION;
				}

				// SaveModelTask reads this edition to decide whether to set a profile value on the
				// model.
				documents.setEdition(type);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0338") + Translator.tr2("CUBI-0339") + Translator.tr2("CUBI-0340"));
				// Any exception from the license check exits after the message.
				System.exit(0);
			}

			// Set up the view

			try {
				setupViews();
			} catch (Throwable e) {
				e.printStackTrace();
				hasError = true;
			}

			try {
				// PointCurve is reset before the canvas size is applied with true.
				PointCurve.reset();
				CubismUpdater.applyCanvasSize(true);
			} catch (Throwable e) {
				e.printStackTrace();
				hasError = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0101") + "support@vendor.example\n\n" + e.getLocalizedMessage());
		}

		// Measure startup time
		PerfTimer.printElapsed("initialize");

		// The anime app is never launched from here
		final boolean launchAnimeApp = false;

		try {

			// register to temporary save
			if (state == ExecutionState.RECOVER) {
				if (!DebugUtil.isDeveloperMode()) {
					recoverAutoSave();
				}
			}

			// For command line parameters ( since the dialog is necessary, it must be performed after initialization )
			openFileArg(args);

			// start auto-save
			BackupManager.start();

			// single instance server
			SingleInstanceRegistrar.register(new SecondInstanceFileOpener());

			// Shown once, after auto-save and the single instance server have started.
			if (hasError) {
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0098")
						+ Translator.tr2("CUBI-0341") + Translator.tr2("CUBI-0342") + "support@vendor.example\n\n");
			}

			// launch-related
			int isPreMode = 1;

			// Version log collection
			UtThread.invokeLater(new VersionLogTask());
		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0337") + "support@vendor.example\n\n" + e.getLocalizedMessage());
		}

		// launch animation
		if (launchAnimeApp) {
			System.err.printf("ANIMATOR EXE!!!!!!!!!!!!!!!\t\t\t\t\t@@CubismApp\n");
			UtThread.invokeLater(1000L, new AnimeAppLaunchTask(args));

		}

	} // end methodinitialize

	// ====================================================================
	//
	// ======================== Application initialization method
	//
	// ====================================================================

	/**
	 * Set up the view.
	 *
	 */
	private static void setupViews() {

		mainFrame.setDrawMode(mainFrame.modeEditCommand.drawMode);
		DDPointShapeFill s = new DDPointShapeFill(); // Initialize the class first.

	}

	private static void loadLastModel() {
		String path = (String) ComponentSetup.getValue("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file");

		// Opens a newly created default model with no file, then repaints the view.
		mainFrame.finishOpenModel(ModelFactory.createDefaultModel(), null, true);
		CubismUpdater.repaintView();
	}

	/**
	 * When it is activated by opening the Cubism Modeler files, we read it.
	 * <ul>
	 * <li>found: open the file</li>
	 * <li>not found: Do not open</li>
	 * </ul>
	 */

	static void openFileArg(String args[]) {
		String path = null;

		// Later matches overwrite path, so the last one wins; "-open" also consumes the next
		// argument. With {"-open", "a.cmo", "b.cmo"}, b.cmo is chosen if it exists, else a.cmo.
		for (int i = 0; i < args.length; i++) {
			try {
				// file path argument
				if ("-open".equals(args[i]) && args.length > (i + 1) && args[i + 1] != null) {
					path = args[i + 1];
					i++;
				} else if (new File(args[i]).exists()) {
					path = args[i];
				}
			} catch (Exception e) {
				// An exception on one argument only skips that argument.
				e.printStackTrace();
			}
		}

		// When a path is specified, open the file.
		if (path != null) {
			File file = new File(path);
			// A missing file only prints a message; nothing is opened.
			if (file.exists()) {
				mainFrame.openFile(file);
			} else {
				System.out.printf(Translator.tr2("CUBI-0102"), path);
			}
		}
	}

	/**
	 * Asks whether to save each changed document, then stops auto-save, writes the preferences and the
	 * workspace layout and exits.
	 *
	 * @return true if the application exits, false if closing was canceled
	 */
	public static boolean confirmClose() {
		// Cancel, closing the dialog or a save that fails or is canceled sets this to false; every
		// other path ends in System.exit.
		boolean quit = true;
		try {
			try {
				// Leaving this block early skips the cleanup below
				closing: {
					// Confirmation and save of changes already made
					ModelDocument[] models = documents.getDocuments();
					// Asks once per dirty document, in document order; Yes exports it, No goes on
					// to the next.
					for (int i = 0; i < models.length; i++) {
						if (models[i].isDirty()) {

							Window frame = GuiUtils.getActiveWindow();

							if (DebugUtil.isDeveloperMode()) {
								System.out.printf("window : %s\t\t\t\t\t@ModelEditorApp\n", frame);
							}

							int result = JOptionPane.showConfirmDialog(frame, Translator.tr2("CUBI-0183"),
									Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_CANCEL_OPTION);

							if (result == JOptionPane.YES_OPTION) {
								if (!mainFrame.exportModel()) {
									quit = false;
									break closing;
								}

							} else if (result == JOptionPane.NO_OPTION) {
								// No operation

							} else {
								// Keeps the application open and skips stopping auto-save and
								// writing settings.
								quit = false;
								break closing;
							}
						}
					}

					// Cleanup

					// Stop auto-saving
					BackupManager.stop();

					// Write the preferences ---------------------------
					ModelDocument doc = documents.getActiveDocument();
					// Stores the current file path under the same keys loadLastModel reads.
					if (doc != null) {
						File file = doc.getFile();
						if (file != null) {
							ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file", (Object) file.getAbsolutePath());
						}
					}

					documents.savePreferences();

					// Workspace ---------------------------------
					File settingFile = jp.telvifen.anime.ReleaseNotes.paletteLayoutFile();

					// A failed layout save is only printed and does not stop the exit.
					try {
						frame.getWorkspace().save(settingFile);
						System.out.println("succeeded to save layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
					} catch (Exception e) {
						System.out.println("failed to save layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
					}

					System.out.println(Translator.tr2("CUBI-0345") + ModelUtil.timestamp() + " ] ---");
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

		} catch (Throwable e) {
		}

		if (quit) {
			// exit ends the JVM, so the return is never reached.
			System.exit(0);
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Recover models which was temporary saved
	 */
	private static void recoverAutoSave() {
		try {
			// Obtain the latest model
			File autoSaveDir = BackupManager.getBackupDir();

			// Two backup slots, "1.mo" and "2.mo", each prefixed with backupDirName.
			String fileName1 = BackupManager.backupDirName + "1.mo";
			String fileName2 = BackupManager.backupDirName + "2.mo";

			File f1 = new File(autoSaveDir, fileName1);
			File f2 = new File(autoSaveDir, fileName2);
			File f_path = new File(autoSaveDir, BackupManager.pathFileName);

			File latest = null;
			if (f1.exists() && f2.exists()) {
				// When both exist the newer wins; on equal times f2 is taken.
				latest = (f1.lastModified() > f2.lastModified()) ? f1 : f2;

			} else if (f1.exists()) {
				latest = f1;

			} else if (f2.exists()) {
				latest = f2;
			}

			// autosave file is not found in automatic save directory

			if (latest == null)
				return;

			// Skip recovery when the clear flag is newer than the backup
			File clearFlag = new File(autoSaveDir, "clearFlag");
			// With no clear flag time stays 0 and any backup is recovered. SaveModelTask touches
			// the flag after each save, so backups older than the last save are skipped.
			long time = 0;
			if (clearFlag.exists()) {
				time = clearFlag.lastModified();
			}
			if (latest.lastModified() < time) {
				latest = null;
			}

			// the repair of the latest file ------------------------------------------
			if (latest != null) {
				String pathText = FileUtil.readText(f_path);
				File baseDir = AppPaths.getDataDir();

				File dstFile = null;

				// With no recorded path the copy goes to the base directory under a translated
				// default name, passed through nextAvailableFile.
				if (pathText == null || pathText.equals("")) {
					dstFile = FileUtil.toUniqueFile(new File(baseDir, Translator.tr2("CUBI-0346")));

				} else {
					dstFile = new File(baseDir, pathText);

					String suffix = Translator.tr2("CUBI-0347");
					// The suffix is added only once; a path already holding it keeps its name.
					if (pathText.indexOf(suffix) < 0) {
						dstFile = new File(
								dstFile.getParentFile(),
								FileUtil.getBaseName(dstFile) + suffix + "." + FileUtil.getExtension(dstFile));
					}

					dstFile = FileUtil.toUniqueFile(dstFile);
				}

				// Recovery works on a copy in the base directory.
				FileUtil.copyFile(latest, dstFile, false);

				Model model = (Model) XmlSerializer.loadFile(dstFile);
				int ret = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0348")
						+ Translator.tr2("CUBI-0349"), Translator.tr2("CUBI-0350"), JOptionPane.YES_NO_OPTION);
				// Only Yes opens the copy; on No it stays on disk.
				if (ret == JOptionPane.YES_OPTION) {
					mainFrame.openFile(dstFile);
				}

			} // end When the latest file is selected - ------------------------------------------
		} catch (Exception e) {
			// Any failure during recovery is only printed; startup continues.
			e.printStackTrace();
		}
	}
}
