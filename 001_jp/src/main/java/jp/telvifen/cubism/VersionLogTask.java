/*
 * Calls NoticeDialogs.showNoticeIfChanged with a fixed version label, ReleaseNotes' change log and
 * download URL, and a log file name. Errors are printed.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.ui.dialog.NoticeDialogs;

class VersionLogTask implements Runnable {

    @Override
    public void run() {
        try{
            NoticeDialogs.showNoticeIfChanged( "2.1 public beta2 . ( 200950215 )" ,
                    ReleaseNotes.activeChangeLog , "version_log.txt", ReleaseNotes.downloadUrl);
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    }

}
