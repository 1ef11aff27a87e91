/*
 * Exports a frame range as numbered still images. execute walks from fromFrame to toFrame
 * inclusive and builds each file name from the controller's baseFileName, the frame number and the
 * suffix using the format string. For each frame it blocks while a FrameRenderRunnable writes that
 * frame on the Swing thread. After the loop it opens the output folder and resets progress. A
 * cancellation is reported only by a console line, and the finally block resets UtModel state and
 * runs the cleaner in every case.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import a.Translator;

/**
 * Background task that writes one still image per frame in the given range.
 */
class SequenceRenderTask extends AsyncTask {
    final AnimeOutputCtrl owner;

    /**
     * Passed to the progress handler as its total step count.
     */
    private final int quality;
    private final L2DAnimeDoc doc;
    private final int fromFrame;
    private final int toFrame;
    private final String format;
    private final String suffix;
    private final File folder;
    private final MvScene scene;
    private final int width;
    private final int height;
    private final boolean transparent;
    private final boolean smooth;

    SequenceRenderTask(AnimeOutputCtrl animeOutputCtrl, int quality, L2DAnimeDoc l2DAnimeDoc,
                       int fromFrame, int toFrame, String format, String suffix, File file,
                       MvScene mvScene, int width, int height, boolean transparent, boolean smooth) {
        this.owner = animeOutputCtrl;
        this.quality = quality;
        this.doc = l2DAnimeDoc;
        this.fromFrame = fromFrame;
        this.toFrame = toFrame;
        this.format = format;
        this.suffix = suffix;
        this.folder = file;
        this.scene = mvScene;
        this.width = width;
        this.height = height;
        this.transparent = transparent;
        this.smooth = smooth;
    }

    @Override
    public void execute(final ProgressHandler progressHandler) {
        try {
            UtModel.registerThread(Thread.currentThread());

            progressHandler.setStep(this.quality, Translator.tr2("CUBI-0027"), true);
            final ImageCanvas canvas = this.doc.getCanvas();
            // One step is advanced before any frame is written.
            progressHandler.advance(1);
            // If fromFrame is greater than toFrame, no image is written, but the folder is still
            // opened.
            for (int i = this.fromFrame; i <= this.toFrame; ++i) {
                // Arguments are passed as base name, frame number, suffix; for example, the format
                // "%s_%04d%s" with base "anim", frame 7 and suffix ".png" gives anim_0007.png.
                final String name = String.format(this.format, new Object[]{this.owner.baseFileName, i, this.suffix});
                // Images are written into the parent of folder, while folder itself is what gets
                // opened afterwards.
                final File fileName = new File(this.folder.getParentFile(), name);
                progressHandler.beginSubtask(1);
                // The wait makes frames finish one at a time and in order; the runnable swallows
                // any failure, so the loop continues with the next frame.
                UtThread.invokeOnSwingThreadAndWait(new FrameRenderRunnable(this, this.scene, canvas, this.width, this.height, fileName, progressHandler, i, this.transparent, this.smooth));
                progressHandler.endSubtask();
            }
            AppPaths.openInExplorer(this.folder);
            progressHandler.reset();
        } catch (CancelException ex) {
            System.out.printf("cancel", new Object[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            UtModel.resetState();
            this.owner.app.getCleaner().cleanAll();
        }
    }

}
