package jp.lanlanex.graphics;

import java.awt.image.BufferedImage;

import jp.lanlanex.image.filter.MedianFilter;

/**
 * The two edge steps of the texture editor, shared with the modeler's texture export.
 * <ul>
 * <li>futorase: spreads the colours at the edge of the opaque area into the transparent pixels
 * around it, one ring of pixels per step of the width, so that filtering at the edge does not mix
 * in the colour that transparent pixels happen to hold.</li>
 * <li>alpha conversion: a median filter, then semi-transparent edge pixels (alpha 1-63) are mixed
 * with the median colour and fully transparent pixels take the median colour with alpha 0.</li>
 * </ul>
 */
public class ImageEditorBase
{

    /**
     * WebGL mode: a spread pixel keeps this alpha on the first ring, falling by step to 1 on the
     * last ring (a renderer that premultiplies alpha loses the colour of pixels with alpha 0).
     */
    public static int webGLStepMaxAlpha = 10;

    // alpha from which a pixel's own colour is taken unchanged by the alpha conversion
    private static final int OPAQUE_ALPHA = 64;

    /**
     * Spreads the edge colours by {@code width} rings of pixels. Opaque and semi-transparent pixels
     * stay as they are. A reached transparent pixel gets the mean colour of its already coloured
     * neighbours with alpha 0 (WebGL mode: the stepped alpha); pixels that no ring reaches are
     * left as they are. Returns a new ARGB image.
     */
    public static BufferedImage futoraseImage(BufferedImage source, int width, boolean useWebGL)
    {
        int w = source.getWidth();
        int h = source.getHeight();
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int src[] = new int[w * h];
        source.getRGB(0, 0, w, h, src, 0, w);
        int dst[] = src.clone();
        // ring of each pixel: 0 = has colour of its own, -1 = not reached yet
        int ring[] = new int[w * h];
        for (int i = 0; i < src.length; i++)
            ring[i] = (src[i] >>> 24) != 0 ? 0 : -1;
        for (int step = 1; step <= width; step++) {
            boolean reached = false;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int i = y * w + x;
                    if (ring[i] != -1)
                        continue;
                    int n = 0, r = 0, g = 0, b = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = x + dx, ny = y + dy;
                            if ((dx == 0 && dy == 0) || nx < 0 || ny < 0 || nx >= w || ny >= h)
                                continue;
                            int j = ny * w + nx;
                            if (ring[j] == -1 || ring[j] == step)
                                continue;
                            r += (dst[j] >>> 16) & 0xff;
                            g += (dst[j] >>> 8) & 0xff;
                            b += dst[j] & 0xff;
                            n++;
                        }
                    }
                    if (n == 0)
                        continue;
                    int alpha = 0;
                    if (useWebGL)
                        alpha = Math.max(1, Math.round(webGLStepMaxAlpha * (float)(width + 1 - step) / width));
                    dst[i] = alpha << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                    ring[i] = step;
                    reached = true;
                }
            }
            if (!reached)
                break;
        }
        result.setRGB(0, 0, w, h, dst, 0, w);
        return result;
    }

    /**
     * The alpha conversion: median filter, then the source's semi-transparent pixels are mixed
     * with the median colour in the ratio alpha/64 and transparent ones keep the median colour with
     * alpha 0. Returns a new image.
     */
    public static BufferedImage convertImageAlpha(BufferedImage source)
    {
        BufferedImage result = ImageUtil.createBlankImage(source);
        new MedianFilter().medianFilter(source, result);
        int w = source.getWidth();
        int h = source.getHeight();
        int src[] = source.getRGB(0, 0, w, h, null, 0, w);
        int dst[] = result.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < src.length; i++) {
            int a = src[i] >>> 24;
            if (a == 0) {
                dst[i] &= 0xffffff;
            } else if (a >= OPAQUE_ALPHA) {
                dst[i] = src[i];
            } else {
                float f = (float)a / OPAQUE_ALPHA;
                int c = a << 24;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int s = (src[i] >>> shift) & 0xff;
                    int m = (dst[i] >>> shift) & 0xff;
                    c |= ((int)(s * f + m * (1 - f) + 0.5F) & 0xff) << shift;
                }
                dst[i] = c;
            }
        }
        result.setRGB(0, 0, w, h, dst, 0, w);
        return result;
    }

    /**
     * Both steps in one call, as the texture export uses them ("iromore boushi": no colour
     * bleeding at the edges). Returns null when the conversion fails, and the caller then keeps
     * the original image.
     */
    public static BufferedImage convertIromoreBoushi(BufferedImage source, int width, boolean useWebGL)
    {
        try {
            return convertImageAlpha(futoraseImage(source, width, useWebGL));
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
