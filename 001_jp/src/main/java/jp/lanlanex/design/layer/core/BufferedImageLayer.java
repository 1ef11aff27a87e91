/*
 * Shows a bitmap inside a layer, drawing and hit-testing a copy padded with a one-pixel
 * transparent border instead of the source itself. setImage and read both build that padded copy
 * through a static cache keyed by the source image, so layers that share a source image share one
 * padded copy. An optional imageTransform maps image pixels into layer space for drawing and is
 * inverted for hit tests. setImage sets bounds from the image size; otherwise they come from what
 * read or copyFrom supply.
 */
package jp.lanlanex.design.layer.core;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.WeakHashMap;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BufferedImageLayer extends AbstractLayer {

    /**
     * Source image; this is what write stores.
     */
    protected BufferedImage image;

    /**
     * Padded copy, two pixels wider and taller than image; rebuilt from image on read instead of
     * being serialized.
     */
    protected transient BufferedImage cachedImage;

    private boolean useBicubic = true;

    /**
     * Null means image pixels map straight to layer coordinates.
     */
    protected AffineMatrix imageTransform = null;

    /**
     * Keys are held weakly, so an entry can go once its source image is no longer strongly
     * reachable; shared by all instances.
     */
    static WeakHashMap imageCache = new WeakHashMap();

    // --------------------------------------------------
    // 構築
    // --------------------------------------------------

     /**
     * 画像を設定します。
     */
    public void setImage(BufferedImage newImage) {
        image = newImage;
        cachedImage = createPaddedImage(newImage);
        // Bounds cover the unpadded size at the origin; imageTransform is not applied to them.
        bounds.setRect(0, 0, newImage.getWidth(), newImage.getHeight());
    }

    /**
     * 周囲に1ピクセルの透明な余白を付けた画像を作成し、キャッシュします。
     */
    private BufferedImage createPaddedImage(BufferedImage newImage) {
        // BufferedImage does not override equals, so a lookup matches only the very same image
        // object.
        BufferedImage paddedImage = (BufferedImage) imageCache.get(newImage);
        if (paddedImage != null) {
            return paddedImage;
        }
        
        paddedImage = new BufferedImage(
                newImage.getWidth() + 2,
                newImage.getHeight() + 2,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paddedImage.createGraphics();

        // Alpha byte of zero, so the border stays transparent.
        ImageUtil.fill(paddedImage, 0x00ffffff);
        // Offset (1,1) leaves the border on every side; a 4x3 source fills columns 1..4 and rows
        // 1..3 of a 6x5 image.
        g.drawImage(newImage, 1, 1, null);
        g.dispose();
        imageCache.put(newImage, paddedImage);
        return paddedImage;
    }

    // --------------------------------------------------
    // 操作
    // --------------------------------------------------
    @Override
    public boolean hitTest(Point2 p) {
        // This rejection uses bounds in layer space, before any inverse transform.
        if (!bounds.contains(p)) {
            return false;
        }
        try {
            double x = p.x;
            double y = p.y;
            if (imageTransform != null) {
                double[] pt = { x, y };
                // Maps the layer point back into image pixel space.
                imageTransform.inverseTransform(pt, 0, pt, 0, 1);
                x = pt[0];
                y = pt[1];
            }

            // Adding 0.5 rounds and adding 1 skips the border: point (3.4, 5.7) reads padded pixel
            // (4, 7), which holds source pixel (3, 6). A hit needs alpha above 10 out of 255.
            return ((cachedImage.getRGB(
                    (int) (x + 0.5 + 1),
                    (int) (y + 0.5 + 1))
                        >>> 24
                    & 0xff)
                    > 10);
        }
        catch (Exception e) {
            // A point outside the padded image makes getRGB throw, as does a non-invertible
            // transform; both count as misses.
            return false;
        }
    }

    @Override
    public void draw(DrawParam param) {
        Graphics2D g = param.getGraphics();

        GraphicsState state = GraphicsUtil.saveState(g);

        if (useBicubic) {
            GraphicsUtil.setQualityRendering(g);

        }
        else {
            GraphicsUtil.setSpeedRendering(g);
        }

        if (imageTransform != null) {
            g.transform(imageTransform);
            // The -1 shift, applied after the transform and so in image pixels, puts source pixel
            // (0,0) at the transformed origin with the border just outside.
            g.translate(-1, -1);
            g.drawImage(cachedImage, 0, 0, null);
        }
        else {
            // Same alignment when there is no transform.
            g.drawImage(cachedImage, -1, -1, null);
        }
        // Returns g to the state captured before drawing.
        GraphicsUtil.restoreState(g, state);
    }

    public void setUseBicubic(boolean b) {
        useBicubic = b;
    }

    boolean updatable = true;

    @Override
    protected boolean needsUpdate() {
        // update does nothing, so bounds stay as setImage or read left them.
        return updatable;
    }
    
    @Override
    protected boolean update() {
        return false;
    }

    @Override
    public Object copy() {
        BufferedImageLayer newObj = new BufferedImageLayer();
        // The cast to Object selects the overload that also copies this class's fields.
        newObj.copyFrom((Object) this);
        return newObj;
    }

    @Override
    public void copyFrom(Object a) {
        BufferedImageLayer imageLayer = (BufferedImageLayer) a;
        super.copyFrom(imageLayer);
        // Images and the transform are shared by reference, not duplicated.
        image = imageLayer.image;
        cachedImage = imageLayer.cachedImage;
        useBicubic = imageLayer.useBicubic;

        imageTransform = imageLayer.imageTransform;
    }

    @Override
    public void read(XsReader xr, Element e) throws XmlSerializeException {
        super.read(xr, xr.getSuperElement(e));

        int version = xr.readVersion(e);

        // Data before version 1002 stored the image under "image"; later data uses "srcImage".
        if (version < 1002) {
            image = (BufferedImage) xr.readObject(e, "image");
            cachedImage = createPaddedImage(image);
        }
        else {
            image = (BufferedImage) xr.readObject(e, "srcImage");
            cachedImage = createPaddedImage(image);
        }
        useBicubic = xr.readBoolean(e, "useBicubic");
        // Older data lacks imageTransform, so the field keeps its current value, null for a new
        // layer.
        if (version >= 1001) {
            imageTransform = (AffineMatrix) xr.readObject(e, "imageTransform");
        }
    }

    @Override
    public void write(XsWriter xw, Element e) {
        super.write(xw, xw.addSuper(e));

        // Version 1002 always writes srcImage and imageTransform, even when the transform is null.
        xw.writeVersion(e, 1002);

        xw.writeObject(e, "srcImage", image);
        xw.writeBoolean(e, "useBicubic", useBicubic);
        xw.writeObject(e, "imageTransform", imageTransform);
    }

}
