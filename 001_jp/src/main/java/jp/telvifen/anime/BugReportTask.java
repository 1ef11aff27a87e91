/*
 * Runnable that asks the application's file controller to create a bug report when it runs.
 */
package jp.telvifen.anime;

class BugReportTask implements Runnable
{
    final CubismAnimeApp app;

    BugReportTask(CubismAnimeApp app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        app.app.getFileController().createBugReport();
    }
}
