/*
 * Starts the animator application: main shows a splash window and then builds the application
 * object, whose constructor runs the whole startup sequence in order. That sequence reads mode
 * flags from the arguments and sets up the data and log locations. It then runs the environment,
 * update and license checks, builds the model with its controllers and main frame, activates the
 * edition, opens a file from the arguments or else the start screen, and starts autosave.
 * Non-fatal errors set a failed flag that produces one error dialog near the end, while a failed
 * license check or an unregistered or failed activation ends the process.
 */
package jp.telvifen.anime;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import i18n.CubismText;
import jp.telvifen.anime.ctrl.BackupManager;
import jp.telvifen.anime.ui.start.RecentFiles;
import jp.telvifen.anime.ui.start.StartDialog;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.cubism.ui.library.LibraryPanel;
import jp.telvifen.cubism.ui.updateDlg.UpdateDialog;
import jp.telvifen.cubism.update.UpdateChecker;
import jp.lanlanex.app.AppExecutionManager;
import jp.lanlanex.debug.LicenseCheck;
import jp.lanlanex.demo.KeyInputOverlay;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.framework.property.PropertyFrame;
import jp.lanlanex.graphics.imageViewer.simple.ImageViewer;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.movie.effect.attr.IMvAttr.AdaptType;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.DialogUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.LogFile;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.SplashWindow;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.WindowUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;

/**
 * Cubism editor(For a poser and animater).
 * 
 */
public class CubismAnimeApp {
		
	static { PropertyFrame.setDebugMode(false); }

	AnimeAppModel context; // アプリケーションの共通変数群
	
	
	/** Loading...Now */
	static JDialog splashDialog;

	
	/**
	 * エントリポイント
	 */
	public static void main(String[] args) {
		// There are two queued tasks: the first builds and shows the splash and only then queues
		// construction of the application, so the splash is set up before the long startup runs. A
		// splash failure is printed and startup continues.
		ThreadUtil.runLater(new Runnable(){
			@Override
			public void run() {
				try {
					splashDialog = SplashWindow.createSplash(
					UrlUtil.getResourceUrl(CubismAnimeApp.class, "picts/splash_animator.png"),
							CubismAnimeAppFrame.loadIcon(),
							"Version 1.1.03",
							27,
							180,
							2,
							Color.GRAY
					);
				        splashDialog.setVisible(true);
				     
				     }catch (Exception e){
				        e.printStackTrace();
				     }
				
				ThreadUtil.runLater(new Runnable(){

					@Override
					public void run() {
						new CubismAnimeApp(args);				
					}
				});
			}
		});
	}

	/**
	 * Exact, case-sensitive match against each argument; null or empty args give false.
	 */
	protected static boolean containsArg(String[] args,String key){
		if(args==null || args.length==0)return false;
		for(int i=0;i<args.length;i++){
			if(key.equals(args[i]))return true;
		}
		return false;
	}
	
	/**
	 * メイン・コンストラクタ
	 * <p>
	 * 起動処理は全てここで・・・これがメインの起動処理セット
	 * </p>
	 * 
	 * @param args
	 *            <code>String[]</code> the command line arguments
	 */
	public CubismAnimeApp(String[] args) {

		try {
			
			
			// Collects errors from steps that may fail without stopping startup. It is checked
			// near the end to show a single error dialog.
			boolean failed=false;
			
			if(containsArg(args, "ALPHA_MODE"))DebugUtil.setAlphaMode(true);
			
			if(containsArg(args, "PRE_MODE"))DebugUtil.setPreMode(true);
			
			/** Enable debugging */
			boolean heavyMode=DebugUtil.getDeveloperMode();
			PropertyFrame.setDebugMode(heavyMode);
			
			
			/** XMLの文字列対応定数登録 */
			XmlSerializer.setEnumConstants(new Object[]{
				AdaptType.RELATIVE,
				AdaptType.ABSOLUTE,
				AdaptType.UNDEFINED
			});
					
	        
			/** データフォルダの設定 */
			String confDir = Platform.getAppDataDir() + File.separator+"ExampleVendor/Cubism Animator";  
			
			// The data directory must be set before the log file below, because that file is
			// resolved against it.
			Platform.setDataDir(confDir);
			
			/** Logging */
			File logFile = new File(Platform.getDataDir(), "log.txt");
			LogFile.startLogging(logFile, 1000000); // 1MBのログが上限
			
			System.out.println("=================================================");
			System.out.println("=================================================\n");
			System.out.println("     ExampleBrand Animator / Cubism ver1.1.03 [2014/01/29]");
			if(DebugUtil.getDeveloperMode())System.out.println(CubismText.getText("CUBI-0088"));
			System.out.println("\n=================================================");
			System.out.println("=================================================");
			
			
			/** 使用期限チェック */
			UpdateChecker.startExpiryWatch("cubism_editor", 100100300L); 
			//--------------------------------------------------------------
			/** Print OS Info */ 
			Platform.printSystemInfo(); 
			
			/** Settings for a desktop icon. */
			String appName="CubismAnime";
			try{
				WindowUtil.init();
				Image image=CubismAnimeAppFrame.loadIcon();
				WindowUtil.setWindowImage2(image,new ImageIcon(image));
			}catch(Throwable t){
				t.printStackTrace();
			}
			
			
			/** Check for update */
			try{
				UpdateDialog.showUpdateNoticeIfChanged("1.1.03",L2DConstants.HTML_HEADER,"version_log.txt","http://link.brand.example/dl");
			}catch(Throwable t){
				t.printStackTrace();
				// A failure here marks startup as failed but does not stop it; library preloading
				// and the single-instance check below follow the same pattern.
				failed=true;
			}
			
			/** Preload some libraries */
			try{
				LibraryPanel.preloadLibraries();
			}catch(Throwable t){
				t.printStackTrace();
				failed=true;
			}

			/**　Developers show this images */
			if(DebugUtil.getDeveloperMode()){
				ImageViewer.setActive(true);
			}

			/** Check overlapped application iteration. */
			try{
				new AppExecutionManager(appName);
			}catch(Throwable t){
				t.printStackTrace();
				failed=true;
			}

			
//------------------------------------------------------------------
			
			/** Check for QuickTime */
			if(Platform.isX64()){
				DialogUtil.showOnce("QuickTime64isNotAvailable",
						CubismText.getText("CUBI-1416"), CubismText.getText("CUBI-1417")
					);
			}else{
				if(!QuickTimeSupport.isQuickTimeAvailable()){
					if(QuickTimeSupport.installQuickTime()){
						JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), CubismText.getText("CUBI-0091"));						
						System.exit(0);
					}else{
						int res=JOptionPane.showConfirmDialog(WindowUtil.getLastWindow(),
								CubismText.getText("CUBI-0094")+	
								CubismText.getText("CUBI-0095")+
								CubismText.getText("CUBI-0093"),
								CubismText.getText("CUBI-0003"),
								JOptionPane.YES_NO_OPTION);
						if(res==JOptionPane.YES_OPTION){
							UtBrowser.open("http://sites.vendor.example/brand/common/setup-quicktime");
						}
					}
					
				}
			}
//-----------------------------------------------------------------------------
			
			//--------------------------------------------------------------
			/** Check for license */
			
			if(!LicenseCheck.checkLicense()){
				// A failed license check ends the process before any model or window exists.
				// System.exit does not return, so the finally block that hides the splash does not
				// run on this path.
				System.exit(0);
			}
			
			//--------------------------------------------------------------
			//* Init MVC
		
			context=new AnimeAppModel(this);
			
			
			// Declared outside the try so that later steps can use it. If construction fails, it
			// stays null and startup carries on with the failure recorded.
			CubismAnimeAppFrame frame=null;
			
		try{
			
			/** Controllers */
			context.setViewController(new AnimeAppController(context)); // Main MVC Component
			
			/** Views and Shortcuts */
			frame=new CubismAnimeAppFrame(context);
			// The frame doubles as the document controller, and the switcher and cleaner are
			// registered as the property and tool controllers; each is built from the model
			// created just above.
			context.setDocController(frame); // Main Controller
			context.setPropertyController(new AnimeSwitcher(context)); // Sub Controller
			context.setToolController(new ResourceCleaner(context)); // Sub - cleaner
			
		//--------------------------------------------------------------
			//* 画面表示 
			SettingsStore.centerOnScreen("L2DAnimeApp", "mainFrame3", frame, 1024, 768);
			
			
			/** Show main frame on top. */
			WindowUtil.showOnTop(frame, true);
			
			
		}catch(Throwable t){
			t.printStackTrace();
			failed=true;
		}
			// Brings the splash in front of the newly shown main frame until the finally block
			// hides it.
			if(splashDialog!=null)splashDialog.toFront();
			
		//--------------------------------------------------------------
		
			/** アプリケーションのメインフレーム登録 */
			Platform.setMainFrame(frame);
			
		//-------------------------------------------------------------
			/** キーの操作を表示 */
			if(System.getProperty("SHOW_KEY_ACTION")!=null){
				new KeyInputOverlay(frame).start();
			}
		
		//-------------------------------------------------------------
			/** ■Check for activation. */
			try {
				int[] roughness=new int[1];
				AppEdition e=ActivationFacade.checkoutEdition(AppMode.ANIMATOR, frame, roughness);
				
				// An unregistered edition ends the process, as does any exception thrown during
				// activation.
				if (e==AppEdition.NOT_REGISTERED){
					System.out.println(CubismText.getText("CUBI-0096"));
					System.exit(0);
				}
				
				// Setting the TRIAL_MODE system property forces the trial edition, whatever
				// activation returned.
				if(System.getProperty("TRIAL_MODE")!=null){
					System.out.printf("======= TRIAL MODE ======= \t\t\t\t@@L2DAnimeApp\n");
					e=AppEdition.TRIAL_EDITION;
				}
				context.setEdition(e);
			} catch (Exception e) {
				e.printStackTrace();
			
				JOptionPane.showMessageDialog(WindowUtil.getLastWindow(),
					CubismText.getText("CUBI-0097")
				); // NOT_REGISTERED
				System.exit(0);
			}
			
		//-------------------------------------------------------------
			//* キャッシュ・フォルダの設定
		try{
			// Runs after the edition is set. It opens a file from the arguments or shows the start
			// screen, and then loads the default project named in the doc controller's settings.
			context.initCacheFolder(frame);
			
			/** コマンドラインからファイルを開く */
			openFiles(args);
			
			PointCurve.touch();
			
			/* ** Post start */
			context.getDocController().loadProject(
				context.getDocController().animeSettings.defaultProject
			);
			
		}catch(Throwable t){
			t.printStackTrace();
			failed=true;
		}
			
		//オートセーブの開始
		try {
			// An autosave failure is only printed and does not set the failed flag.
			BackupManager bc = new BackupManager(context);
			bc.start();
		}catch(Exception e){e.printStackTrace();}

			/** エラーを表示する */
			if(failed){
				// One combined message covers every recorded non-fatal failure and ends with a
				// support contact.
				JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), 
							CubismText.getText("CUBI-0098")+
							CubismText.getText("CUBI-0099")+
							CubismText.getText("CUBI-0100")+
							"support@vendor.example\n\n"
							);
			}
			
			/** Hotkey for afterStartup */
			WindowUtil.addModifiedHotkey(KeyEvent.VK_R, true, true, true, new Runnable(){
				// Registers a key combination that reruns the doc controller's post-startup step
				// on demand.
				@Override
				public void run() {
					context.getDocController().afterStartup();
				}
			});
			
		} catch (Throwable t) {
			// Anything the inner blocks don't catch ends up here and is reported with its message;
			// the process keeps running.
			t.printStackTrace();
			JOptionPane.showMessageDialog(WindowUtil.getLastWindow(), 
					CubismText.getText("CUBI-0101")+
					"support@vendor.example\n\n"+
					t.getLocalizedMessage()
					);
		}finally{
			// Hides the splash on every normal or exceptional exit from the constructor, but
			// System.exit calls skip it.
			try{
				if(splashDialog!=null)splashDialog.setVisible(false);
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/** ファイル群を開く */
	void openFiles(String[] args){

		try{
			// IO系のエラーはここでまとめて掴む
			String startFile=null;
			// The last qualifying argument wins: "-open" takes the following argument and skips
			// over it, and any other argument naming an existing path is taken as is. For
			// {"-open","a","b"} where b exists, i moves to 2 after taking "a", and then "b"
			// replaces it.
			for(int i=0;i<args.length;i++){
				try{
					if("-open".equals(args[i]) && args.length>i+1 && args[i+1]!=null){ // "-open" のとき
						startFile=args[i+1];
						i++;
						continue;
					}else{
						File tmpFile = new File(args[i]);
						if(tmpFile.exists()){ // 何か存在する引数がファイルだと判定
							startFile=args[i];
							continue;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			boolean succeeded=false;
			if(startFile!=null){
				final File file = new File(startFile);					
				
				// The chosen path must exist and carry a project extension; otherwise a message is
				// printed and the start screen is shown instead.
				if(!file.exists() || !FileUtil.hasExtension(file, L2DConstants.PROJECT_EXTS)){
					System.out.printf(CubismText.getText("CUBI-0102"),startFile);
				}else{
					// Set before the task runs so that the fallback below does not also open the
					// start screen. If opening fails inside the task, the task shows the start
					// screen itself.
					succeeded=true;
					ProgressRunner.runWithDialog(WindowUtil.getLastFrame(), new ProgressTask(){
						@Override
						public void execute(ProgressReporter progress) {
							boolean opened=false;
							try{
								opened=context.
									getDocController().
									openFileWithProgress(file, progress);
							}catch(Throwable e){
								e.printStackTrace();
							}
							if(!opened){//開けなかったら・・・スタートウインドウを開く
								showStartScreen();
							}
						}
					});
				}
			}
			if(!succeeded){
				showStartScreen();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** スタートウインドウを開く */
	private void showStartScreen(){
		// Builds the start dialog from the model's recent project list and shows it over the main
		// frame.
		RecentFiles prjfiles=new RecentFiles(context.getRecentProjects()); 		// StartScreen
		StartDialog dialog = new StartDialog(context, prjfiles);
		dialog.showDialog(context.getMainFrame(), false);
	}
	
	
	
	
	
	
}
