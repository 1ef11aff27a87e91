/*
 * Progress task that opens one file as a document through the controller, using the task's
 * progress handler.
 */
package jp.telvifen.anime;

import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class FileImportTask extends AsyncTask
{
    final L2DAnimeAppCtrl controller;
    /**
     * Single-slot output: results[0] receives openDocument's return value, because execute returns
     * nothing. The caller passes an array of length one or more and reads it after the task
     * finishes.
     */
    private final boolean[] results;
    private final File file;
    private final String name;
    private final boolean copyFiles;

    FileImportTask(L2DAnimeAppCtrl controller, boolean[] results, File file,
        String name, boolean copyFiles)
    {
        this.controller = controller;
        this.results = results;
        this.file = file;
        this.name = name;
        this.copyFiles = copyFiles;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        this.results[0] = this.controller.openDocument(this.file, this.name,
            this.copyFiles, ph);
    }
}
