/*
 * Runnable that renders the model into the caller's one-slot image array, using the output width,
 * height and scale from the dialog settings. ImageSaveTask runs it on the Swing thread, waits for
 * it, and then reads the array and error.
 */
package jp.telvifen.cubism.backup;

import java.awt.image.BufferedImage;

import jp.telvifen.cubism.ui.imagesize.ImageSizeDialog;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelImages;

class RenderImageTask implements Runnable
{
    final ImageSaveTask owner;
    /**
     * The caller's array; only index 0 is written.
     */
    private final BufferedImage[] images;
    private final Model model;
    private final ImageSizeDialog settings;
    private final boolean transparent;
    /**
     * Stays null after run unless rendering threw.
     */
    Throwable error;
    
    RenderImageTask(ImageSaveTask owner, BufferedImage[] images, Model m, ImageSizeDialog settings, boolean transparent)
    {
        this.owner = owner;
        this.images = images;
        this.model = m;
        this.settings = settings;
        this.transparent = transparent;
    }
    
    public void run()
    {
        try {
            // The last two flags are always opposite. A failure is printed and kept in error, and
            // the slot stays unset.
            images[0] = ModelImages.createImageWithLayers(model,
                    settings.getOutputWidth(),
                    settings.getOutputHeight(),
                    settings.getScale(),
                    transparent,
                    !transparent);
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }
    }
}
