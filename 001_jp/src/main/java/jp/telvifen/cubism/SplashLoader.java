/*
 * First startup step: builds and shows a splash dialog, stored in CubismApp.dialog, then queues
 * StartupRunnable with the same arguments to do the main initialization. A failure to show the
 * splash is only printed, and startup continues.
 */
package jp.telvifen.cubism;

import java.awt.Color;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.SplashScreen;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

//-------------------------------------------     スプラッシュ表示        ------------------------------------
class SplashLoader implements Runnable {

    private final String[] args ;

    SplashLoader( String[] args ) {
        this.args = args ;
    } // constructor

    @Override
    public void run() {
        // スプラッシュ画像を作成して表示
        try{
            // If showSplash throws, CubismApp.dialog keeps its earlier value, which
            // StartupRunnable null-checks before hiding it.
            CubismApp.dialog = SplashScreen.showSplash( UtURL.getResource( CubismProtoRes.getResourceBase() , "jp_telvifen_cubism_picts/splash_modeler.png" ) ,
                    MainFrame.getAppIcon(), "Version 2.1 public beta2 .", 96, 180, 2, Color.GRAY, 11);
            CubismApp.dialog.setVisible( true ) ;
        }catch( Throwable th ){ th.printStackTrace() ; }

        //================= Applicationのメイン初期化処理 ====================
        // JFrame表示のタスクをswingスレッド上の予約リストの最後に回す
        UtThread.invokeLater( new StartupRunnable(this, args) ) ;
        //--------------------------------------------------------
    } // run
} // class
