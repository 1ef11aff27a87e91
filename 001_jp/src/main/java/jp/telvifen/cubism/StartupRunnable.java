/*
 * Runs CubismApp.initialize with the startup arguments. A finally block then hides the splash
 * dialog whether or not initialization succeeded, and errors while hiding are only printed.
 */
package jp.telvifen.cubism;

class StartupRunnable implements Runnable {
    @Override
    public void run() {
        try{
            CubismApp.initialize( args ) ;
        }finally{
            try{
                if( CubismApp.dialog != null ) CubismApp.dialog.setVisible( false ) ;
            }catch( Exception ex ){ ex.printStackTrace() ; }
        }
    }

    final SplashLoader owner ;
    private final String[] args ;
    StartupRunnable( SplashLoader a_owner, String[] _arg )
    {
        super();
        owner = a_owner ;
        args = _arg ;
    }
}
