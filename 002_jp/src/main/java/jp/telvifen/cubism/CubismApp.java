/*
 * Starts the editor application. main queues a task that shows a splash dialog, and that task
 * queues initialize, hiding the splash once initialize returns or throws. initialize sets debug
 * flags from the arguments and starts logging. It builds the document, workspace and main frame
 * held in static fields, checks out the license edition and opens any file named in the arguments.
 * Most steps catch their own Throwable and set a warnings flag, so one failed step does not stop
 * startup, and a single dialog reports warnings at the end. confirmExit asks about modified
 * documents, records the current file and ends the process.
 */
package jp.telvifen.cubism;

import java.awt.Color;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import i18n.CubismText;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.anime.AppMode;
import jp.telvifen.cubism.ctrl.AutoBackup;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.cubism.ui.updateDlg.UpdateDialog;
import jp.telvifen.cubism.update.UpdateChecker;
import jp.lanlanex.debug.LicenseCheck;
import jp.lanlanex.demo.KeyInputOverlay;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.graphics.imageViewer.simple.ImageViewer;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.platform.jws.WebStartContext;
import jp.lanlanex.platform.jws.WebStartDetector;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.LogFile;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.SplashDialogs;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlSerializer;

public abstract class CubismApp implements CubismConstants {

	static {
		// Runs when the class loads, so debug mode starts off before main runs; initialize later
		// sets it from the developer-mode flag.
		PropertyFrame.setDebugMode(false);
	}

	//####################################################################################################
	//	instance
	//####################################################################################################

	public static MorphTreeUpdater document;
	/**
	 * These static fields stay null until initialize assigns them, so code reading
	 * CubismApp.document, app or workspace must run after that point.
	 */
	public static MainFrame app;
	public static EditorState workspace;

	public static MainFrame getApp() {
		return app;
	}

	//####################################################################################################
	//	initialize
	//####################################################################################################
	static JDialog splashDialog;

	public static void main(final String[] args) {
    	// The tree indents are put into the UI defaults before any frame is built, so trees
    	// created later pick them up.
    	final UIDefaults defaults = UIManager.getDefaults();
    	defaults.put("Tree.leftChildIndent", new Integer(4));
    	defaults.put("Tree.rightChildIndent", new Integer(8));

    	// The splash task queues initialize as a second, separate task, so initialize starts only
    	// after the splash task has finished.
    	ThreadUtil.runLater(new Runnable() {
    		@Override
    		public void run() {

    			try {
	    			splashDialog = SplashDialogs.create(
							UrlUtil.getResourceUrl(CubismApp.class, "picts/splash_modeler.png"),
							MainFrame.loadIcon(),
							"Version 1.1.03",
							473, 180, 4,
							Color.GRAY
						);
	    			splashDialog.setVisible(true);
    			} catch (Throwable t) {
    				// If create throws, splashDialog stays null, and the later toFront and hide
    				// calls skip it.
    				t.printStackTrace();
    			}

    			ThreadUtil.runLater(new Runnable() {
    				@Override
    				public void run() {
    					try {
    						initialize(args);

    					} finally {
    						// Runs in finally, so the splash is hidden even when initialize
    						// throws.
    						try {
    							if (splashDialog != null) {
    								splashDialog.setVisible(false);
    							}
    						} catch (Exception ex) {
    							ex.printStackTrace();
    						}
    					}
    				}
    			});
    		}
    	});
	}

	/**
	 * Returns true when any element equals key exactly, case-sensitive. A null or empty array
	 * gives false. Example: args {"-open","ALPHA_MODE"} with key "ALPHA_MODE" matches at index 1.
	 */
	protected static boolean hasArgument(String[] args, String key) {
		if (args == null || args.length == 0) {
			return false;
		}
		for(int i=0; i<args.length; i++) {
			if (key.equals(args[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs startup in a fixed order: flags and logging, UI init, update notice, license check,
	 * frame and document creation, edition checkout, workspace setup, then argument files and auto
	 * backup. A failed license check or an unregistered edition exits the process with status 0.
	 */
	public static void initialize(String[] args) {
		StartupMode startupMode = null;
		int warnings = 0;

		//-------------------------------
		// initialize
		//-------------------------------
		Profiler.start("initialize");

		// 開発者モード？
		try {
			if (hasArgument(args, "ALPHA_MODE")) {
				DebugUtil.setAlphaMode(true);
			}

			if (hasArgument(args, "PRE_MODE")) {
				DebugUtil.setPreMode(true);
			}

			// Set after the two argument checks, replacing the false set in the static
			// initializer.
			PropertyFrame.setDebugMode(DebugUtil.getDeveloperMode());

			// ログ出力
			String userHome = Platform.getAppDataDir();
			// The data directory must be set before logging starts, because the log file is
			// created inside it.
			Platform.setDataDir(userHome + File.separator + "AppVendor/Cubism Modeler");
			LogFile.startLogging(new File(Platform.getDataDir(), "log.txt"), 1000 * 1000);

			// バナーを表示
			System.out.println("=================================================");
			System.out.println("=================================================\n");
			System.out.println("     Live2D Modeler / Cubism ver1.1.03 [ 100100300 / 2014/01/29]");

			if (DebugUtil.getDeveloperMode()) System.out.println("\n         <<<<  DEBUG MODE    >>>>");
			if (DebugUtil.getAlphaMode()) 	  System.out.println("\n         <<<<  ALPHA MODE    >>>>");
			if (DebugUtil.getPreMode()) 	  System.out.println("\n         <<<<  PRE MODE    >>>>");

			System.out.println("\n=================================================");
			System.out.println("=================================================");

			// version management
			UpdateChecker.startExpiryWatch("cubism_editor", 100100300L);

			Platform.printSystemInfo();

			// ------------------------
			//  パラメータ表示
			// ------------------------
			if (args != null) {
				// Prints the arguments on one line, e.g. {"-open","a.mo"} prints "[0] : -open /
				// [1] : a.mo / ".
				for (int i = 0; i < args.length; i++) {
					System.out.printf("[%d] : %s / ", i, args[i]);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();

			// A failure anywhere in this early block is shown in a dialog, but startup goes on to
			// the UI steps below.
			JOptionPane.showMessageDialog(
					UtGui.getLastWindow(),
					CubismText.getText("CUBI-0337") + "support@vendor.example" + "\n\n"+
					t.getLocalizedMessage()
			);
		}

		try {

			// ------------------------
			//  UI Init
			// ------------------------
			try {
				// Icon setup failures are only printed and do not set warnings.
				UtGui.init();

				// アイコン設定
				Image img = MainFrame.loadIcon();

				UtGui.setWindowImage2(
						img,
						new ImageIcon(img)
				);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// ------------------------
			//  Update Notice
			// ------------------------
			try {
				UpdateDialog.showUpdateNoticeIfChanged(
						"1.1.03",
						CubismAppConfig.releaseNotes,
						"version_log.txt",
						CubismAppConfig.downloadUrl
				);
			} catch (Throwable t) {
				t.printStackTrace();
				// Unlike the icon step, a failed update notice sets warnings, so the closing
				// warning dialog appears.
				warnings = 1;
			}

			// ------------------------
			//  License Check
			// ------------------------
			if (! LicenseCheck.checkLicense()) {
				// A failed license check ends the process before any frame or document is created.
				System.exit(0);
			}


			// ------------------------
			//  GL Init
			// ------------------------
			try {
				if (DebugUtil.getDeveloperMode()) {
					ImageViewer.setActive(true);
				}
			} catch (Throwable t) {
				t.printStackTrace();
				warnings = 1;
			}

			// ------------------------
			//  apply settings
			// ------------------------

				document = new MorphTreeUpdater();
				// document is assigned just above and workspace here, both before MainFrame is
				// constructed, and document.init runs only after the frame exists.
				workspace = new EditorState();

				// フレーム生成
				app = new MainFrame();
				try {
					// A failed init only sets warnings, and the frame is still shown.
					document.init();
				} catch (Throwable t) {
					t.printStackTrace();
					warnings = 1;
				}

				// フレーム表示
				UtGui.showOnTop(app, true);

				if (splashDialog != null) {
					// Brings the splash back in front of the newly shown frame; the finally block
					// in main hides it after initialize returns.
					splashDialog.toFront();
				}

				Platform.setMainFrame(app);

				// 入力オーバーレイ
				if (System.getProperty("SHOW_KEY_ACTION") != null) {
					// The overlay starts only when the SHOW_KEY_ACTION system property is set,
					// whatever its value.
					new KeyInputOverlay(app).start();
				}

				// 新規ドキュメント生成
				ModelContext document1 = null;
				try {
					// A first ModelContext is added to the frame and made current before
					// restoreLastModel runs. A failure in any of these steps only sets warnings.
					document1 = new ModelContext();

					app.addModelView(document1);
					workspace.setCurrentDocument(document1);

					restoreLastModel();
				} catch (Throwable t) {
					t.printStackTrace();
					warnings = 1;
				}

				DebugUtil.getDeveloperMode();

				// ------------------------
				//  License Checkout
				// ------------------------
				try {
					int errorCode[] = new int[1];
					AppEdition license = ActivationFacade.checkoutEdition(AppMode.MODELER, app, errorCode);
					System.out.printf("licenseType : %s\n", ""+ license);

					// An unregistered edition prints a message and exits with status 0.
					if (license == AppEdition.NOT_REGISTERED) {
						System.out.println(CubismText.getText("CUBI-0096"));
						System.exit(0);
					}

					// The TRIAL_MODE property, set to any value, replaces the checked-out edition
					// with the trial edition. It is read only after the unregistered check has
					// passed.
					if (System.getProperty("TRIAL_MODE") != null) {
						System.out.printf("===== TRIAL MODE\t\t\t\t@@L2DAnimeApp\n");
						license = AppEdition.TRIAL_EDITION;
					}

					// モードの決定
					workspace.setEditionMode(license);

				} catch (Exception e) {
					e.printStackTrace();
					// Only Exception is caught here, so an Error skips this dialog and reaches the
					// outer handler. A caught exception shows an error dialog and exits, rather
					// than counting as a warning.
					JOptionPane.showMessageDialog(
							UtGui.getLastWindow(),
							CubismText.getText("CUBI-0338") + CubismText.getText("CUBI-0339") +
							CubismText.getText("CUBI-0340")
					);

					System.exit(0);
				}

			try {
				setupWorkspace();
			} catch (Throwable t) {
				t.printStackTrace();
				warnings = 1;
			}

			try {
				// Both calls share one guard, so if touch throws, the reload is skipped.
				PointCurve.touch();
				EditorViewController.reloadModel(true);
			} catch (Throwable t) {
				t.printStackTrace();
				warnings = 1;
			}

		} catch (Throwable t) {
			t.printStackTrace();

			// Catches anything the inner guards let through, such as an Error from the checkout
			// block. It shows a dialog and then falls through to the profiler lap and the steps
			// below.
			JOptionPane.showMessageDialog(
					UtGui.getLastWindow(),
					CubismText.getText("CUBI-0101") + "support@vendor.example" + "\n\n"+
					t.getLocalizedMessage()
			);
		}
		// Closes the profiler section opened at the start under the same name.
		Profiler.lap("initialize");

		// アプリケーションモードで分岐
		try {
			// 自動リカバリ (開発者モードの場合は実行されない)
			if (startupMode == StartupMode.RECOVER && ! DebugUtil.getDeveloperMode()) {

				recoverAutoSave();
			}

			//----------------------
			// 引数チェック
			//----------------------
			openFileArgument(args);

			// Auto backup starts only after any file named in the arguments has been opened.
			AutoBackup.startAutoBackup();

			// ----------------------
			//  JWS Check
			// ----------------------
			WebStartDetector.isWebStart(new WebStartContext() {
			});

			// One summary dialog appears however many steps failed, because warnings is only ever
			// set to 1.
			if (warnings != 0) {
				JOptionPane.showMessageDialog(
						UtGui.getLastWindow(),
						CubismText.getText("CUBI-0098") +
						CubismText.getText("CUBI-0341") +
						CubismText.getText("CUBI-0342") +
						"support@vendor.example" + "\n\n"
				);
			}


		} catch (Throwable t) {
			t.printStackTrace();

			JOptionPane.showMessageDialog(
					UtGui.getLastWindow(),
					CubismText.getText("CUBI-0337") +
					"support@vendor.example" + "\n\n"+
					t.getLocalizedMessage()
			);
		}
	}

	/**
	 * Requires document from initialize. Applies the deform-enabled item's current value, then
	 * constructs a DDPointShapeFill that is not kept.
	 */
	private static void setupWorkspace() {
		document.apply(document.deformEnabledItem.value);

		new DDPointShapeFill();
	}

	/**
	 * 新規モデルで起動する
	 */
	private static void restoreLastModel() {

		String modelFilePath = (String)SettingsStore.getObject("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file");

		document.apply(ModelFactory.create(), null, true);
		EditorViewController.refreshView();
	}

	// ----------------------
	// 引数チェック
	// ----------------------
	private static void openFileArgument(String[] args) throws IOException {

		File argFile = null;

		String filePath = null;
		// args must not be null; a null array throws here and is caught by initialize's last
		// handler. "-open" followed by a non-null value takes that value and skips over it.
		// Otherwise any argument naming an existing file is taken. The last match wins, e.g.
		// {"-open","a.mo","b.mo"} with b.mo existing gives b.mo.
		for (int i=0; i<args.length; i++) {
			try {
				if ("-open".equals(args[i]) && args.length > i + 1 && args[i + 1] != null) {
					filePath = args[i + 1];
					i++;
				} else {
					File tryFile = new File(args[i]);
					if (tryFile.exists()) {
						filePath = args[i];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 開くファイルがあれば開く
		if (filePath != null) {

			if (argFile == null) {
				File file = new File(filePath);
				// The value after -open was never checked for existence, so it is checked here; a
				// missing file prints a message instead of opening.
				if (file.exists()) {
					argFile = file;
				} else {
					//不正な入力
					System.out.printf(CubismText.getText("CUBI-0102"), filePath);
				}
			}
			if (argFile != null) {
				document.openFile(argFile);
			}
		}
	}

	/**
	 * Asks about each modified document. Yes calls document.saveAll, and a failed save cancels; No
	 * moves on; any other answer cancels. After the last document it stops backup, stores the
	 * current file path, saves preferences and exits. A Throwable inside is printed and leaves
	 * canceled false, so an error still leads to exit.
	 */
	public static boolean confirmExit() {
		boolean canceled = false;
		try {
			try {
				ModelContext[] documents = workspace.getDocuments();
				// The loop has no condition and ends only through a break, either after the last
				// document or on a cancel.
				for(int c1=0; ; c1++) {

					if (c1 >= documents.length) {
						// 自動バックアップ停止
						AutoBackup.stopAutoBackup();

						// 使用モデルの記録
						ModelContext document1 = workspace.getCurrentDocument();
						if (document1 != null) {
							File savedFile = document1.getFile();

							if (savedFile != null) {
								// Stored under the same settings key that restoreLastModel reads
								// at startup.
								SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file", (Object) savedFile.getAbsolutePath());
							}
						}

						// 環境設定の保存
						workspace.savePreferences();

						// done
						System.out.println(CubismText.getText("CUBI-0345")+ ColorFormat.getBuildInfo() +" ] ---");
						break;
					}

					if (documents[c1].isModified()) {
						Window window = UtGui.getLastWindow();
						if (DebugUtil.getDeveloperMode()) System.out.printf("window : %s\t\t\t\t\t@ModelEditorApp\n", ""+window);

						int result = JOptionPane.showConfirmDialog(
								window,
								CubismText.getText("CUBI-0183"),
								CubismText.getText("CUBI-0003"),
								JOptionPane.YES_NO_CANCEL_OPTION
						);
						if  (result == JOptionPane.YES_OPTION) {
							if (!document.saveAll()) {
								canceled = true;
								break;
							}
						} else if (result != JOptionPane.NO_OPTION) {
							canceled = true;
							break;
						}
					}
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
		}

		// 正常終了
		if (!canceled) {
			System.exit(0);
			return true;
		} else {
			return false;
		}
	}

	// ----------------------
	//  自動リカバリ
	//  ----------------------
	private static void recoverAutoSave() {
		try {
			File backupDir = AutoBackup.getBackupDir();
			File backup1File = new File(backupDir, AutoBackup.backupDirName + "1" + ".mo");
			File backup2File = new File(backupDir, AutoBackup.backupDirName + "2" + ".mo");
			File pathFile = new File(backupDir, AutoBackup.pathFileName);

			File file = null;

			// ファイル選択
			if (backup1File.exists() && backup2File.exists()) {
				// When both files exist the newer one wins; on equal times backup2 is chosen,
				// because the comparison is strict.
				file = backup1File.lastModified() > backup2File.lastModified() ? backup1File : backup2File;
			} else if (backup1File.exists()) {
				file = backup1File;
			} else if (backup2File.exists()) {
				file = backup2File;
			}
			if (file == null) {
				return;
			}

			// クリアを過ぎているファイルはバックアップを行わない
			{
				File clearFlagFile = new File(backupDir, "clearFlag");
				// With no clearFlag file the limit stays 0, so any existing backup passes.
				long limit = 0;
				if (clearFlagFile.exists()) {
					limit = clearFlagFile.lastModified();
				}
				if (file.lastModified() < limit) {
					file = null;
				}
			}
			if (file == null) {
				return;
			}

			// ファイルパスの復帰
			String filePathStr = FileUtil.readFirstLine(pathFile);

			File dataDir = Platform.getDataDir();
			File recoverFile = null;
			// A null or empty stored path falls back to a default name from CubismText in the data
			// directory.
			if (filePathStr == null || "".equals(filePathStr)) {

				recoverFile = FileUtil.uniqueFile(new File(dataDir, CubismText.getText("CUBI-0346")));
			} else {
				File pathy = new File(dataDir, filePathStr);

				// ファイル名の加工
				File filePath;

				String recover = CubismText.getText("CUBI-0347");

				// The recovery marker is appended only when the stored path lacks it, so
				// recovering an already recovered file does not stack markers. For "m.mo", the
				// name is FileUtil.baseName, then the marker, a dot and FileUtil.extension.
				if (filePathStr.indexOf(recover) >= 0) {
					filePath = pathy;
				} else {

						filePath = new File(
								pathy.getParentFile(),
								FileUtil.baseName(pathy) + recover + "."+ FileUtil.extension(pathy)
						);
				}

				recoverFile = FileUtil.uniqueFile(filePath);
			}

			// コピーして開く
			FileUtil.copyFile(file, recoverFile, false);

			// The backup is copied first and the copy is opened, so the backup file itself is not
			// changed. Loading parses the copy before the prompt; a parse failure is caught below,
			// and no prompt appears.
			Model model = (Model)XmlSerializer.loadFile(recoverFile);

			int result = JOptionPane.showConfirmDialog(
					UtGui.getLastWindow(),
					CubismText.getText("CUBI-0348") +
					CubismText.getText("CUBI-0349"),
					CubismText.getText("CUBI-0350"),
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				document.openFile(recoverFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
