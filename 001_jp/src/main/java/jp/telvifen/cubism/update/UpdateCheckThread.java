/*
 * Runs the expiry check off the calling thread; when the check reports expired, it prints a notice
 * and ends the whole JVM with exit status 0.
 */
package jp.telvifen.cubism.update;

class UpdateCheckThread extends Thread {

    private final String appName;
    private final long version;

    UpdateCheckThread( String appName, long version ) {
        super();
        this.appName = appName;
        this.version = version;
    }

    @Override
    public void run() {
        if( !UpdateChecker.isNotExpired( appName, version ) ) {
            System.out.println( "-- application is expired , exit --" );
            System.exit( 0 );
        }
    }
}
