/*
 * Holds measurements of one colored region. Subclasses set its shape, center and index, then call
 * analyze with a rendered image. analyze samples the image's opaque pixels and rewrites the
 * bounding rectangle, pixel count, area, average color and the dominant colors, which are sorted
 * by how many sampled pixels each holds. Before analyze runs, those fields keep their defaults of
 * zero or null, and the colors list is empty.
 */
package jp.telvifen.cubism.ui.face.region;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;

import jp.telvifen.cubism.ui.face.ColorAccumulator;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.ImageUtil;

public abstract class ColorRegion {
    protected Bounds shape;

    protected Point2 center;

    protected int index;

    protected LDRect rect;

    protected int pixelCount;

    protected double area;

    /**
     * This is the dominant color of the pixels set. These are listed
     * in decending order of the number.
     */
    protected ArrayList colors = new ArrayList();

    protected int avgRed;

    protected int avgGreen;

    protected int avgBlue;


    public double getWidth() {
        return getShape().width;
    }

    public double getHeight() {
        return getShape().height;
    }

    /**
     * Returns the toRgb value of the most frequent accumulator, or 0 if analyze found no opaque
     * pixel or has not run.
     */
    public int getDominantCount() {
        if (colors.size() == 0) {
            return 0;
        }
        ColorAccumulator color = (ColorAccumulator) colors.get(0);
        return color.toRgb();
    }

    public int getAverageColor() {
        // Packs the averages as an opaque ARGB value; averages of 255, 128 and 0 give 0xffff8000.
        return 0xff000000 | (avgRed & 0xff) << 16 | (avgGreen & 0xff) << 8
                | (avgBlue & 0xff);
    }

    public Bounds getShape() {
        return shape;
    }

    public Point2 getCenter() {
        return center;
    }

    public int getIndex() {
        return index;
    }

    public int getPixelCount() {
        return pixelCount;
    }

    public double getArea() {
        return area;
    }

    public int getRegionIndex() {
        return index;
    }

    public LDRect getRect() {
        return rect;
    }


    @Override
    public String toString() {
        return "Region[" + getRegionIndex() + "]";
    }


    /**
     * Samples the opaque pixels of the image to find the dominant colors,
     * the average color, the bounding rectangle and the covered area.
     *
     * @param image     the image to sample
     * @param pixelArea the area represented by one pixel
     */
    public void analyze(BufferedImage image, double pixelArea) {
        int w = image.getWidth();
        int count = 0;

        int rgb[] = ImageUtil.getPixels(image);

        // Steps through the pixels with a stride of length/1000, rounded down. A 64 by 64 image
        // has 4096 pixels, so every fourth pixel is read. Any image under 2000 pixels is read in
        // full with a step of 1.
        int sample = rgb.length / 1000;
        if (sample < 1) {
            sample = 1;
        }

        // Starting at the extremes lets the first opaque pixel set all four edges.
        int top = Integer.MAX_VALUE;
        int left = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        int right = Integer.MIN_VALUE;
        // Clearing here lets analyze run again on the same region without mixing in the old
        // results.
        colors.clear();
        avgRed = 0;
        avgGreen = 0;
        avgBlue = 0;


        for (int i = 0; i < rgb.length; i += sample) {
            int color = rgb[i];

            int alpha = (color >>> 24) & 0xff;

            // Pixels with alpha of 10 or less count as empty and add nothing to the colors, bounds
            // or averages.
            if (alpha > 10) {
                count++;
                int r = (color >>> 16) & 0xff;
                int g = (color >>> 8) & 0xff;
                int b = (color) & 0xff;

                // Add the pixel to every dominant color close enough to it,
                // or start a new dominant color if none is.
                boolean shared = false;
                // A pixel within distance 40 of several accumulators is added to each of them, so
                // the counts can add up to more than the number of opaque samples.
                for (int j = 0; j < colors.size(); j++) {
                    ColorAccumulator dominant = (ColorAccumulator) colors.get(j);
                    int distance = dominant.distance(r, g, b);
                    if (distance < 40) {
                        shared = true;
                        dominant.add(color);
                    }
                }
                if (!shared) {
                    colors.add(new ColorAccumulator(color));
                }


                // Turns the index into coordinates; with width 64, index 130 is x 2, y 2. Only
                // every sample-th index is read, so the edges fall on sampled pixels.
                int x = i % w;
                int y = i / w;

                if (x < left) {
                    left = x;
                }
                if (x > right) {
                    right = x;
                }
                if (y < top) {
                    top = y;
                }
                if (y > bottom) {
                    bottom = y;
                }


                avgRed += r;
                avgGreen += g;
                avgBlue += b;

            }


        }


        // Adding .5 rounds to the nearest value: a sum of 10 over 4 samples gives 2.5 + .5, which
        // becomes 3. With no opaque pixel, count is 0, the division gives NaN, and the cast turns
        // it into 0.
        avgRed = (int) ((double) avgRed / count + .5);
        avgGreen = (int) ((double) avgGreen / count + .5);
        avgBlue = (int) ((double) avgBlue / count + .5);


        // Width and height are the distances between the outermost sampled pixels, so a single
        // sampled pixel gives a 0 by 0 rectangle.
        this.rect = new LDRect(left, top, right - left, bottom - top);


        // Scales each count back up by the step to estimate full-image pixels; 30 samples at step
        // 4 become 120.
        for (int i = 0; i < (colors.size()); i++) {
            ColorAccumulator dominant = (ColorAccumulator) colors.get(i);
            dominant.setCount(dominant.getCount() * sample);
        }

        // Sorting in decending order of number of occurances.
        Collections.sort(colors, new DescendingColorComparator(this));
        // Scaled the same way: 900 opaque samples at step 4 give a pixelCount of 3600 and an area
        // of 3600 times pixelArea.
        pixelCount = count * sample;
        area = pixelArea * count * sample;
    }


}
