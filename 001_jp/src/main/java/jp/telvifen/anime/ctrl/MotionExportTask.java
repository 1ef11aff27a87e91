/*
 * Writes the motion data of one track to one file in the background, then opens that file with
 * AppPaths.openInExplorer. Like the other export tasks, it registers the current thread with
 * UtModel before the write and, in finally, resets UtModel state and runs the application cleaner.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.motiondata.MotionDataOptions;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.AppPaths;

class MotionExportTask extends AsyncTask {
    /**
     * Controller that performs the dump; its app field supplies the cleaner.
     */
    final AnimeOutputCtrl owner;

    private final L2DAnimeDoc doc;
    private final MotionDataOptions settings;
    private final MvScene scene;
    private final IMvTrack track;
    private final File file;

    MotionExportTask(final AnimeOutputCtrl animeOutputCtrl, final L2DAnimeDoc l2DAnimeDoc, final MotionDataOptions motionDataOptions, final MvScene mvScene, final IMvTrack imvTrack, final File file) {
        this.owner = animeOutputCtrl;
        this.doc = l2DAnimeDoc;
        this.settings = motionDataOptions;
        this.scene = mvScene;
        this.track = imvTrack;
        this.file = file;
    }

    @Override
    public void execute(final ProgressHandler progressHandler) {
        try {
            UtModel.registerThread(Thread.currentThread());
            final ImageCanvas canvas = this.doc.getCanvas();
            this.owner.dumpMotionFile(this.settings, this.scene, this.track, canvas, this.file, progressHandler);

            // Reached only when the dump returns without an exception; a failure is printed and
            // the file is not opened.
            AppPaths.openInExplorer(this.file);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            UtModel.resetState();
            this.owner.app.getCleaner().cleanAll();
        }
    }

}
