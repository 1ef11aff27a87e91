/*
 * Draws one frame of a scene into a given image by calling AnimeOutputCtrl.drawFrame with a
 * FrameTime built from the timeline value. A failure is caught, printed and stored in an array
 * shared with the caller. The caller can read that array after run returns to see whether the
 * frame failed.
 */
package jp.telvifen.anime.ctrl;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.scene.MvScene;

/**
 * Draws a single frame and stores any failure in the shared error slot.
 */
class FrameRenderTask implements Runnable {
    final AnimeOutputCtrl owner;
    private final MvScene scene;
    private final BufferedImage image;
    private final int timeline;
    private final int scale;
    private final AffineMatrix settings;
    private final int layer;
    private final boolean antialias;
    /**
     * Array created by the caller; only element 0 is written, and only when drawing throws.
     */
    private final Exception[] errors;

    FrameRenderTask(final AnimeOutputCtrl animeOutputCtrl, final MvScene mvScene, final BufferedImage bufferedImage, final int timeline, final int scale, final AffineMatrix affineMatrix, final int layer, final boolean antialias, final Exception[] errors) {
        this.owner = animeOutputCtrl;
        this.scene = mvScene;
        this.image = bufferedImage;
        this.timeline = timeline;
        this.scale = scale;
        this.settings = affineMatrix;
        this.layer = layer;
        this.antialias = antialias;
        this.errors = errors;
    }

    @Override
    public void run() {
        try {
            this.owner.drawFrame(this.scene, this.image, new FrameTime(this.timeline), this.scale, this.settings, this.layer, this.antialias);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A later failure overwrites an earlier one in the same slot, so only the last
            // exception is kept.
            this.errors[0] = ex;
        }
    }
}
