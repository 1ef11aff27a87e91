/*
 * Progress task that opens a file through the application's file controller and falls back to the
 * default document when the open returns false or throws.
 */
package jp.telvifen.anime;

import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class OpenFileTask extends AsyncTask
{
    final CubismAnimeApp app;
    private final File file;

    OpenFileTask(CubismAnimeApp app, File file)
    {
        this.app = app;
        this.file = file;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        boolean document = false;

        try
        {
            document = this.app.app.getFileController().openFileWithProgress(
                file, ph);
        }
        catch (Throwable e)
        {
            // A Throwable leaves document false, so the fallback below still runs.
            e.printStackTrace();
        }

        if (! document)
        {
            this.app.openDefaultDocument();
        }
    }
}
