/*
 * Bundles the arguments for one still-image write so that SequenceRenderTask can hand it to
 * UtThread.invokeOnSwingThreadAndWait. run forwards the arguments to
 * AnimeOutputCtrl.outputStillImage, which it reaches through the task's own owner field.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.scene.MvScene;

/**
 * Writes one still image of the sequence on the Swing thread.
 */
class FrameRenderRunnable implements Runnable {
    /**
     * The render task whose owner controller performs the write.
     */
    final SequenceRenderTask owner;

    private final MvScene scene;
    private final ImageCanvas canvas;
    private final int width;
    private final int height;
    private final File file;
    private final ProgressHandler progress;
    private final int index;
    private final boolean loop;
    private final boolean smooth;

    FrameRenderRunnable(SequenceRenderTask renderTask, MvScene mvScene, ImageCanvas imageCanvas,
                        int width, int height, File file, ProgressHandler progressHandler,
                        int index, boolean loop, boolean smooth) {
        this.owner = renderTask;
        this.scene = mvScene;
        this.canvas = imageCanvas;
        this.width = width;
        this.height = height;
        this.file = file;
        this.progress = progressHandler;
        this.index = index;
        this.loop = loop;
        this.smooth = smooth;
    }

    @Override
    public void run() {
        try {
            this.owner.owner.outputStillImage(this.scene, this.canvas, this.width, this.height, this.file, this.progress, this.index, this.loop, this.smooth);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
