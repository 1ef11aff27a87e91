/*
 * Samples RGB colours from a texture page's rendered image using coordinates in the page's image
 * space, scaled to the rendered size and rounded. Alpha is dropped. Out-of-range points and pure
 * white both yield 0xffffffff, the same int as -1.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.fill.mesh.ColorSampler;

public class ImageSampler implements ColorSampler {
    transient BufferedImage image;
    transient double scale;
    transient int layerIndex;
    transient int width;
    transient int height;

    ImageSampler(TexturePage currentImage) {
        final LDImage ldImage = currentImage.getLdImage();
        layerIndex = currentImage.getDrawableCount();
        image = currentImage.getRenderedImage();
        // Ratio of rendered width to image width; a 512 px render of a 1024 px image gives 0.5.
        scale = image.getWidth() / (double) ldImage.getWidth();
        width = image.getWidth();
        height = image.getHeight();
    }

    @Override
    public int sampleColor(int ix, int iy) {
        // With scale 0.5, ix = 3 gives 3 * 0.5 + 0.5 = 2.0, so sx = 2.
        int sx = (int) (ix * scale + 0.5); // SCALE + ROUNDING
        int sy = (int) (iy * scale + 0.5); // SCALE + ROUNDING
        if (sx < 0 || sy < 0 || sx >= width || sy >= height) {
            return -1;
        } else {
            int rgb = 0xffffff & (image.getRGB(sx, sy));
            // only consider the rgb value. (not consider the transparency)
            if (rgb == 0xffffff) {
                // if it is pure-white (0xffffff), then it can be ignored.
                return 0xffffffff;
            } else {
                // Any other colour is returned with its top byte zero.
                return rgb;
            }
        }
    }

    @Override
    public int getLayerIndex() {
        return layerIndex;
    }

}
