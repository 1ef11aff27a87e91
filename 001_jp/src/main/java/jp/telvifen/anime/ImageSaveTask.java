/*
 * Progress task that saves a BufferedImage to a file through the controller's
 * saveFileWithProgress, so the save reports through the task's progress handler.
 */
package jp.telvifen.anime;

import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class ImageSaveTask extends AsyncTask
{
    final L2DAnimeAppCtrl controller;
    private final File file;
    private final BufferedImage image;

    ImageSaveTask(L2DAnimeAppCtrl controller, File file, BufferedImage image)
    {
        this.controller = controller;
        this.file = file;
        this.image = image;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        this.controller.saveFileWithProgress(this.file, this.image, ph);
    }
}
