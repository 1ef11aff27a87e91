/*
 * Runnable that passes the version text, active change log, version_log.txt file name and download
 * URL to NoticeDialogs.showNoticeIfChanged; any Throwable, including errors, is only printed.
 */
package jp.telvifen.anime;

import jp.telvifen.cubism.ui.dialog.NoticeDialogs;

class VersionLogShower implements Runnable
{
    final CubismAnimeApp app;

    VersionLogShower(CubismAnimeApp app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        try
        {
            NoticeDialogs.showNoticeIfChanged(
                "2.1 public beta2 . ( 200950215 )",
                ReleaseNotes.activeChangeLog,
                "version_log.txt",
                jp.telvifen.cubism.ReleaseNotes.downloadUrl);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
