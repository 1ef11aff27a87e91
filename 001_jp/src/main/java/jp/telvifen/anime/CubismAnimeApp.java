/*
 * Starts the animation editor. main only queues a SplashLoader on the UI thread, and the
 * constructor runs the whole startup sequence: mode flags, data folder and log, resource preload,
 * media runtime check, license and edition checks, then building AnimeAppModel with its
 * controllers and frame, opening a file or the start window, and starting backups. Failures in
 * most stages are printed and recorded in hasErr, so one summary dialog appears at the end instead
 * of aborting. A failed license or edition check exits the process. splashDialog is static state
 * that is raised after the frame appears and hidden in finally.
 */
package jp.telvifen.anime;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.ctrl.AnimeBackupManager;
import jp.telvifen.anime.start.RecentFileList;
import jp.telvifen.anime.start.StartWindow;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.anime.AppMode;
import jp.telvifen.cubism.ui.library.LibraryResources;
import jp.telvifen.cubism.update.UpdateChecker;
import jp.lanlanex.app.AppExecutionManager;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.plot.PlotWindow;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.keyhint.KeyHintOverlay;
import jp.lanlanex.license.LicenseCheck;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.OnceDialog;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.xml.serialize.XmlSerializer;

public class CubismAnimeApp
{
    /**
     * Static and null-checked at each use. The constructor raises it once the frame exists and
     * hides it on every exit path through finally.
     */
    static JDialog splashDialog;

    static {
        // Runs at class load and hides the property editor by default. The constructor later
        // resets this from developer mode.
        PropertyEditor.setVisibleByDefault(false);
    }

    /**
     * Defers all startup work to SplashLoader through UtThread.invokeLater, so main returns at
     * once.
     */
    public static void main( String[] args ) {
        UtThread.invokeLater(new SplashLoader(args));
    }

    /**
     * Uses exact, case-sensitive equality and accepts the flag at any position. For {"PRE_MODE",
     * "a.x"} with arg "PRE_MODE" it returns true. Null or empty args give false. arg itself must
     * be non-null because arg.equals is called on it.
     */
    static protected boolean containsArg( String[] args, String arg ) {
        if ( args == null || args.length == 0 ) { return false; }

        for ( int i = 0; i < args.length; i++ )
        {
            if ( arg.equals( args[i] ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Assigned in step 3. openFilesFromArgs and openDefaultDocument rely on it being set.
     */
    AnimeAppModel app;

    public CubismAnimeApp( String[] args ) {
        // Collects non-fatal stage failures so a single error dialog is shown near the end,
        // instead of one dialog per stage.
        boolean hasErr = false;

        try
        {
            if ( containsArg( args, "ALPHA_MODE" ) ) {
                DebugUtil.setAlphaMode( true );
            }
            if ( containsArg( args, "PRE_MODE" ) ) {
                DebugUtil.setPreMode( true );
            }

            // Overrides the default set in the static block. It is placed after the two mode flags
            // have been applied.
            PropertyEditor.setVisibleByDefault( DebugUtil.isDeveloperMode() );

            //-- APPデータフォルダの設定
            XmlSerializer.setEnumConstants( new Object[] { IMvAttr.AdaptType.RELATIVE,  IMvAttr.AdaptType.ABSOLUTE, IMvAttr.AdaptType.UNDEFINED } );
            String common_app_dir = AppPaths.getDataDir() + File.separator + "ExampleVendor/Cubism Animator";
            // After this call, getDataDir returns the nested folder, so the log file and
            // ensureDirectory below both use the new path.
            AppPaths.setDataDir( common_app_dir );

            //-- ログ開始
            File logf = new File( AppPaths.getDataDir(), "log.txt");
            FileLog.startLogging( logf, 1000000);

            ReleaseNotes.setAppType(EditorMode.ANIMATOR);
            System.out.println("=================================================");
            System.out.println("=================================================\n");
            System.out.println("     ExampleCorp Animator / Cubism ver2.1 public beta2 . [2015/08/14]");
            if(DebugUtil.isDeveloperMode()){
                System.out.println(Translator.tr2("CUBI-0088"));
            }
            System.out.println("\n=================================================");
            System.out.println("=================================================");

            //-- 新バージョンチェック
            UpdateChecker.checkAsync("cubism_editor", 200950215L);

            FileUtil.ensureDirectory(AppPaths.getDataDir());

            //-- AppNameの設定
            String appName = "CubismAnime";
            // A failure in GUI defaults or the window icon is only printed and, unlike the preload
            // and later stages, does not set hasErr.
            try {
                GuiUtils.initDefaults();

                Image iconImage = AnimeAppFrame.getIcon();
                GuiUtils.setWindowImage2(iconImage, new ImageIcon(iconImage));

            } catch (Throwable e) {
                e.printStackTrace();
            }
            try
            {
                LibraryResources.preload();
            } catch (Throwable e) {
                e.printStackTrace();
                hasErr = true;
            }

            if(DebugUtil.isDeveloperMode()){
                PlotWindow.setActive(true);
            }

            try {
                // The instance is built only for its side effects and is not kept.
                new AppExecutionManager( appName );
            } catch (Throwable e) {
                e.printStackTrace();
                hasErr = true;
            }

            // 0. QuickTimeの確認
            if (AppPaths.isX64()) {
                // On 64-bit runtimes only the one-time notice stored under this key is shown. The
                // QuickTimeCheck branch runs only on other runtimes.
                OnceDialog.showOnce("QuickTime64isNotAvailable"
                        ,Translator.tr2("CUBI-1416")
                        ,Translator.tr2("CUBI-1417")
                );
            }else {
                if (!QuickTimeCheck.isQuickTimeAvailable()) {
                    // A successful install shows a message and exits with status 0. Otherwise the
                    // user is offered the FAQ page in a browser, and startup continues whichever
                    // answer is given.
                    if (QuickTimeCheck.installQTJava()) {
                        JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0091") );
                        System.exit(0);
                    }
                    else
                    {
                        int i = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
                                Translator.tr2("CUBI-0094")+Translator.tr2("CUBI-0095")+Translator.tr2("CUBI-0093"),
                                Translator.tr2("CUBI-0003")
                                ,JOptionPane.YES_NO_OPTION);
                        if (i == JOptionPane.YES_OPTION) {
                            //ブラウザを起動
                            UtBrowser.open(ReleaseNotes.faqUrl );
                        }
                    }
                }
            }

            // 1. バージョン情報のダイアログを表示
            UtThread.invokeLater(new VersionLogShower(this));

            // 2. ライセンスチェックダイアログを表示
            if ( ! LicenseCheck.verifyLicense() ) { System.exit( 0 ); }


            // 3. プロジェクトの作成
            app = new AnimeAppModel(this);

            // frame stays null if AnimeAppFrame construction throws. That null is then what
            // setMainFrame, checkoutEdition and initCache receive.
            AnimeAppFrame frame = null;

            try {
                // The file controller is set on app before AnimeAppFrame is built from app. The
                // frame then becomes the doc controller, followed by the mode switcher and
                // cleaner.
                app.setFileController( new L2DAnimeAppCtrl( app ) );
                frame = new AnimeAppFrame(app);
                app.setDocController( frame );
                app.setModeSwitcher(new ModeSwitcher(app));
                app.setCleaner(new AppCleaner(app));

                ComponentSetup.restoreBoundsOrigin(
                        "L2DAnimeApp", "mainFrame3", frame, 1280, 960);

                GuiUtils.setAlwaysOnTopVisible( frame, true );
            } catch (Throwable e) {
                e.printStackTrace();
                hasErr = true;
            }

            // Raises the splash again after the frame has been made visible and always-on-top.
            if(splashDialog != null){splashDialog.toFront();}
            AppPaths.setMainFrame(frame);

            // VMオプション SHOW_KEY_ACTION がセットされていれば、KeyHintOverlayを開始します
            if ( System.getProperty( "SHOW_KEY_ACTION" ) != null ) {
                new KeyHintOverlay(frame).start();
            }

            // 4. ライセンス情報を表示
            try
            {
                // A one-element array used as an out-parameter for checkoutEdition. Its value is
                // not read afterwards in this method.
                int[] mode_ref = new int[1];
                AppEdition edition_type = ActivationFacade.checkoutEdition(AppMode.ANIMATOR, frame, mode_ref);

                // An unregistered edition ends the process. If the TRIAL_MODE system property is
                // set to any value, whatever edition was returned is replaced by TRIAL_EDITION
                // before it is stored on app.
                if ( edition_type == AppEdition.NOT_REGISTERED )
                {
                    System.out.println( Translator.tr2("CUBI-0096"));
                    System.exit( 0 );
                }

                if(System.getProperty( "TRIAL_MODE" )  != null){
                    System.out.printf("======= TRIAL MODE ======= \t\t\t\t@@L2DAnimeApp\n");
                    edition_type = AppEdition.TRIAL_EDITION;
                }
                app.setEditionType( edition_type );
            } catch (Exception e) {
                // Unlike the other stages, any exception during the edition check is fatal: a
                // message is shown, then the process exits.
                e.printStackTrace();
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0097") );
                System.exit( 0 );
            }

            try
            {
                // These steps run in order. A throw at any point skips the remaining ones in this
                // block and sets hasErr. The last call activates the move-item mode.
                app.initCache(frame);

                app.getCleaner().cleanRender();

                openFilesFromArgs(args);

                PointCurve.reset();

                app.getFileController().show(app.getFileController().modeMoveItem.command);

            } catch (Throwable e) {
                e.printStackTrace();
                hasErr = true;
            }

            // バックアップマネージャ起動
            try {
                // A failure to start the backup timer is printed but does not count toward hasErr.
                new AnimeBackupManager(app).startBackupTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows one summary dialog for every stage that set hasErr.
            if (hasErr) {
                JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
                        Translator.tr2("CUBI-0098")+
                        Translator.tr2("CUBI-0099")+
                        Translator.tr2("CUBI-0100")+"support@vendor.example\n\n"
                );
            }

            // R with all three modifier flags set runs BugReportTask.
            GuiUtils.addEventHook( KeyEvent.VK_R, true, true, true, new BugReportTask(this) );
        }
        catch (Throwable e)
        {
            // Catches anything not handled inside a stage, for example from the data folder or
            // logging setup. It shows the localized message but does not exit.
            e.printStackTrace();
            JOptionPane.showMessageDialog( GuiUtils.getActiveWindow(),
                    Translator.tr2("CUBI-0101")+
                    "support@vendor.example\n\n"
                    + e.getLocalizedMessage() );
        }
        finally
        {
            try
            {
                // Hides the splash on both the success and failure paths.
                if(splashDialog != null){splashDialog.setVisible(false);}
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }


    /***************************************************************************************************/
    // ドキュメント管理

    /**
     * 起動引数で指定されたファイルを開く
     */
    void openFilesFromArgs( String[] args ) {
        // Scans every argument, and the last match wins. "-open path" takes the next argument and
        // skips over it, and any other argument naming an existing file also counts. For {"-open",
        // "a.x", "b.y"} where b.y exists, arg_path ends as "b.y".
        try {
            String arg_path = null;
            for ( int i = 0; i < args.length; ++i ) {
                try {
                    // The length and null checks stop a trailing "-open" from reading past the end
                    // of args.
                    if ( "-open".equals( args[i] ) && args.length > i + 1 && args[i + 1] != null ) {
                        arg_path = args[i + 1];
                        i++;
                    } else if ( new File( args[i] ).exists() ) {
                        arg_path = args[i];// ファイルパスそのものの場合
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean open_file = false;

            if ( arg_path != null ) {
                File f = new File( arg_path );
                // Opens the file only if it exists and has an extension from
                // jp.telvifen.anime.ReleaseNotes.projectExtensions, which is not the imported
                // ReleaseNotes. The open runs as an OpenFileTask under a Progress window.
                if ( f.exists() && FileUtil.hasExtension( f, jp.telvifen.anime.ReleaseNotes.projectExtensions ) ) {
                    open_file = true;

                    Progress.run( GuiUtils.getActiveWindow(), new OpenFileTask( this, f ) );

                } else {
                    System.out.printf( Translator.tr2("CUBI-0102") , arg_path );
                }
            }

            // Falls back to the start window whenever nothing was opened, including when there are
            // no args or the path is rejected.
            if ( ! open_file ) {
                openDefaultDocument();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a RecentFileList from the app's recent project paths and shows a StartWindow over the
     * doc controller.
     */
    final void openDefaultDocument() {
        RecentFileList recent = new RecentFileList( app.getRecentProjectPaths() );

        new StartWindow( app, recent ).show( app.getDocController(), false );
    }

}
