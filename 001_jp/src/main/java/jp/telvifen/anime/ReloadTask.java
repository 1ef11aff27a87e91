package jp.telvifen.anime;

class ReloadTask implements Runnable
{
    final CubismAnimeApp app;

    ReloadTask(CubismAnimeApp app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        // Runs the file controller's bug report creation.
        app.app.getFileController().createBugReport();
    }
}
