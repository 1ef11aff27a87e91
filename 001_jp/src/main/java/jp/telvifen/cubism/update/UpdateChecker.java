/*
 * Decides whether an application build may keep running by fetching a properties text for
 * appName_version. The text is cached in user preferences, and the cache is used when the fetch
 * fails. The parsed map can show a localized message dialog and marks expiry with state=expired.
 * checkAsync runs the check on an UpdateCheckThread, which exits the JVM on a false result; every
 * other outcome, including errors and missing data, counts as not expired.
 */
package jp.telvifen.cubism.update;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.prefs.Preferences;

import a.Translator;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MapUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtURL;

public class UpdateChecker {

    /**
     * Filled from the default locale on the first lookup and reused afterwards.
     */
    private static String languageCode = null;

    private static String getLocalized( HashMap map, String key ) {
        if( languageCode == null ) {
            languageCode = Locale.getDefault().getLanguage();
        }

        // A language-specific entry wins: with language ja, message:ja is used if present,
        // otherwise plain message.
        String value = (String)map.get( key + ":" + languageCode );
        return (value != null) ? value : (String)map.get( key );
    }

    public static void checkAsync( String appName, long version ) {
        new UpdateCheckThread( appName, version ).start();
    }

    public static boolean isNotExpired( String appName, long version ) {
        try {

            String key = appName + "_" + version;

            Preferences root = Preferences.userRoot();
            Preferences pref = root.node( "cybernoids/cubism/st" );

            String content = null;
            PerfTimer.start( "check update @UpdateChecker" );
            try {
                URL url = new URL( "http://app.example/cubism/uc/uc1/" + key );
                // A missing resource returns true at once without consulting the cache; connection
                // and other errors fall through to the cached copy.
                content = UtURL.readText( url, "UTF-8" );

                if ( pref != null ) {
                    // Only a successful fetch updates the cached entry for this key.
                    pref.put( key,content );
                }
            } catch ( FileNotFoundException fnfe ) {

                //エラーではない
                return true;

            } catch ( ConnectException ce ) {
                System.out.printf( "connect exception \t\t\t\t\t@@UpdateChecker\n" );

            } catch ( UnknownHostException uhe ) {
                //ネットワークつながってない
                System.out.printf( "unknown host exception \t\t\t\t\t@@UpdateChecker\n" );

            } catch ( Throwable t ) {
				t.printStackTrace();
            }
            PerfTimer.printElapsed( "check update @UpdateChecker" );

            //設定から読み込み
            if ( content == null && pref != null ) {
                content = pref.get( key,null );
            }

            // With neither fetched nor cached text there is nothing to enforce, so the build
            // counts as valid.
            if ( content == null ) {
                return true;
            }

            HashMap map = MapUtil.parseProperties( content, true );

            if ( DebugUtil.isDeveloperMode() ) {
                MapUtil.printMap( map );
            }

            String messageStr = getLocalized( map,"message" );
            String titleStr = getLocalized( map,"message_title" );

            String messageTypeStr = (String)map.get( "message_type" );
            if ( titleStr == null ) {
                titleStr = Translator.tr2( "CUBI-0003" );
            }

            // Stays -1 when the entry is absent or isn't an integer.
            int messageType = -1; //default
            if ( messageTypeStr != null ) {
                try {
                    messageType = Integer.parseInt( messageTypeStr );
                } catch ( Exception ex ) {
                    System.err.printf( "parse int error : %s\t\t\t\t\t@@UpdateChecker\n", ex.getLocalizedMessage() );
                }
            }

            if ( messageStr != null ) {
                // Turns literal backslash-n pairs in the text into real line breaks.
                messageStr = messageStr.replaceAll( "\\\\n", "\n" );
                // Blocks until the modal dialog is dismissed, so the expiry result below is
                // returned only after the user has seen the message.
                UtThread.invokeOnSwingThreadAndWait(
                        new MessageDialogRunnable( messageStr, titleStr, messageType )
                );
            }

            // Only the exact value expired stops the application; a missing or different state
            // passes.
            if ( "expired".equals( (String)map.get( "state" ) ) ) {
                return false;
            }

            //正常
            return true;

        } catch ( Throwable t ) {
            //error...
        }

        return true;
    }

}
