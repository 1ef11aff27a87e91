/*
 * Exports one scene as a GIF on a background thread. execute registers the current thread with
 * UtModel, takes the document's canvas, and passes the stored settings to
 * AnimeOutputCtrl.exportGifFile. It also passes a fixed 256-color count, plus a mode of 0 for a
 * preview and 1 otherwise. The finally block resets UtModel state and runs the application cleaner
 * even when the export throws.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.movie.scene.MvScene;

/**
 * Background task that writes the scene to an animation file.
 */
class AnimeRenderTask extends AsyncTask {
    /**
     * Controller that does the encoding; its app field also supplies the cleaner that runs after
     * each export.
     */
    final AnimeOutputCtrl owner;

    private final L2DAnimeDoc doc;
    private final boolean preview;
    private final MvScene scene;
    private final int width;
    private final int height;
    private final int startX;
    private final int startY;
    private final File output;
    private final boolean loop;
    private final boolean transparent;
    private final boolean smooth;
    private final boolean mirror;
    private final boolean flipY;
    private final double zoom;

    AnimeRenderTask(final AnimeOutputCtrl animeOutputCtrl, final L2DAnimeDoc l2DAnimeDoc, final boolean preview, final MvScene mvScene, final int width, final int height, final int startX, final int startY, final File file, final boolean loop, final boolean transparent, final boolean smooth, final boolean mirror, final boolean flipY, final double zoom) {
        this.owner = animeOutputCtrl;
        this.doc = l2DAnimeDoc;
        this.preview = preview;
        this.scene = mvScene;
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
        this.output = file;
        this.loop = loop;
        this.transparent = transparent;
        this.smooth = smooth;
        this.mirror = mirror;
        this.flipY = flipY;
        this.zoom = zoom;
    }

    @Override
    public void execute(final ProgressHandler progressHandler) {
        try {
            UtModel.registerThread(Thread.currentThread());
            final ImageCanvas canvas = this.doc.getCanvas();
            final int colors = 256;
            // The mode starts at 1 for a file export and is set to 0 only when preview is true.
            int mode = 1;
            if (this.preview) {
                mode = 0;
            }
            this.owner.exportGifFile(this.scene, this.width, this.height, canvas, this.startX, this.startY, 1, this.output, colors, this.loop, mode, this.transparent, this.smooth, this.mirror, this.flipY, this.zoom, progressHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            UtModel.resetState();
            this.owner.app.getCleaner().cleanAll();
        }
    }

}
