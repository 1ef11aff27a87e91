/*
 * Deferred step of a file drop: handleDrop schedules it with UtThread.invokeLater, and it passes
 * the copy flag to importFiles as moveFiles.
 */
package jp.telvifen.anime;

import java.io.File;

class FileDropRunnable implements Runnable
{
    final AnimeAppModel model;
    private final File[] files;
    private final boolean copyFiles;

    FileDropRunnable(AnimeAppModel model, File[] files, boolean copyFiles)
    {
        this.model = model;
        this.files = files;
        this.copyFiles = copyFiles;
    }

    @Override
    public void run()
    {
        model.importFiles(files, copyFiles);
    }
}
