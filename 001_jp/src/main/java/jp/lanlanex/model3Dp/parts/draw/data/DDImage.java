/*
 * Draws a bitmap mapped onto an arbitrary parallelogram defined by three handle points: an origin
 * and the images of the top-right and bottom-left corners. computeTransform turns those points and
 * the image size into an affine matrix, and the visible bounds are derived from that matrix. The
 * matrix and bounds are cached and rebuilt lazily whenever the dirty flag is set. Handle edits,
 * transforms, interpolation, copying and both serialization paths set that flag. The nested
 * DDImagePointRef class holds each handle and marks its owner dirty when moved.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DDImage extends AbstractDrawData implements Serializable {
    static final long serialVersionUID = 0L;
    /**
     * 画像本体
     * この画像が持つ各頂点は次のように対応する．
     * handle[0]: image(0, 0)
     * handle[1]: image(image.getWidth(), 0)
     * handle[2]: image(0, image.getHeight())
     */
    LDImage image;
    /**
     * 画像をどのように変形するかを決める座標情報を持った3つの補助頂点
     * 左上のcornerを0とするローカル座標系で
     * handle[0]: image(0, 0)
     * handle[1]: image(image.getWidth(), 0)
     * handle[2]: image(0, image.getHeight())
     */
    DDImagePointRef pointOrigin = new DDImagePointRef(this, 0.0, 0.0, 0);
    DDImagePointRef pointX = new DDImagePointRef(this, 0.0, 0.0, 1);
    DDImagePointRef pointY = new DDImagePointRef(this, 0.0, 0.0, 2);

    /**
     * imageとpoint_(hanlde)から計算されるTransform
     * 
     * imageのlocalな座標系からGDIs座標系へのtransform
     */
    transient AffineMatrix transform = new AffineMatrix();
    /**
     * 表示範囲
     */
    transient Bounds bounds = new Bounds();
    /**
     * 表示データ作成待ちを表す
     */
    transient boolean dirty = true;
    static Object[] interpolationHints = {RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR, RenderingHints.VALUE_INTERPOLATION_BICUBIC};

    //-------------------------------------
    // Constructors
    //-------------------------------------
    /**
     * for serialize
     */
    public DDImage() {

    }

    /**
     * Places the handles so the image starts at its natural size and orientation. For a 64x32
     * image, pointX is at (64,0) and pointY at (0,32), which makes computeTransform yield scale 1,
     * no rotation and no shear.
     */
    public DDImage(IDa.DrawData drawData, IDa.BaseData baseData, LDImage image) {
        super(drawData, baseData);
        this.image = image;
        int w = image.getWidth();
        int h = image.getHeight();
        pointX.x = w;
        pointX.y = 0.0;
        pointY.x = 0.0;
        pointY.y = h;
    }

    //-------------------------------------
    // AbstractDrawlieDataMethods
    //-------------------------------------
    @Override
    public void dispose() {
        // The constructors and setValue may leave image null, hence this check. Copies made
        // through setValue hold the same LDImage reference, so they share whatever this releases.
        if (image != null) {
            image.dispose();
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
    
    /**
     * 画像インターポレートで欲しい情報は以下の通り
     * 
     * ---
     * 線形補間
     * drawOrder, opacity
     * affine
     * 
     * ---
     * スイッチング
     * image
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable p, double t) {
        // The image cannot be blended, so it switches at the midpoint. t=0.49 keeps this image and
        // t=0.5 takes p2's. The three handles are interpolated linearly, and interpolateInto
        // handles the inherited values.
        DDImage p2 = (DDImage) p;
        LDImage img = image;
        if (t < 0.5) {
            img = image;
        } else {
            img = p2.image;
        }
        DDImage interpolatedImage = new DDImage(drawData, baseData, img);
        interpolatedImage.pointOrigin.copyFrom((DDImagePointRef) pointOrigin.interpolate(p2.pointOrigin, t));
        interpolatedImage.pointX.copyFrom((DDImagePointRef) pointX.interpolate(p2.pointX, t));
        interpolatedImage.pointY.copyFrom((DDImagePointRef) pointY.interpolate(p2.pointY, t));
        interpolateInto(interpolatedImage, this, p2, t);
        if(DebugUtil.isDeveloperMode())
            interpolatedImage.checkState();
        return interpolatedImage;
    }

    @Override
    public Object getValue() throws CloneException {
        // Copies by filling a fresh instance through setValue. The copy shares the LDImage
        // reference but gets its own handle objects.
        DDImage value = new DDImage();
        value.setValue(this);
        return value;
    }

    @Override
    public void setValue(Object value) throws CloneException {
        super.setValue(value);
        DDImage obj = (DDImage) value;
        // Brings the source's cached matrix up to date before it is copied. This instance is still
        // marked dirty afterwards, so its own matrix is recomputed from the copied handles on next
        // use.
        if (obj.dirty)
            obj.updateTransform();

        this.image = obj.image;
        pointOrigin.copyFrom(obj.pointOrigin);
        pointX.copyFrom(obj.pointX);
        pointY.copyFrom(obj.pointY);

        this.transform.setTransform(obj.transform);
        dirty = true;
        if(DebugUtil.isDeveloperMode())
            checkState();
        notifyChanged();
    }

    @Override
    public boolean isSameAs(IDrawData data) {
        // Two images count as the same only when they hold the identical LDImage instance. Handle
        // positions are not compared.
        if ((data instanceof DDImage) == false) {
            return false;
        }
        DDImage dd = (DDImage)data;
        if (image != dd.image) {
            return false;
        }

        return true;
    }

    //-------------------------------------
    // Draws
    //-------------------------------------
    
    @Override
    public synchronized void draw(DrawParam param, ModelDrawContext mdc) {
        /*
         * 設定値が現状の画像と違っていたらいったん更新する
         */
        Graphics2D g = param.getGraphics();
        
        // Refreshes transform and bounds before the visibility test, because both are derived from
        // the handles.
        if(dirty) updateTransform();
                
        Rectangle graphicsClip = g.getClipBounds();
        // Skips all work when the image's device-space bounds miss the current clip. A null clip
        // means the whole surface is drawable.
        if(graphicsClip == null || bounds.intersects(graphicsClip)) {
            /*
             * ClipShapeの設定
             */
            Shape parentShape = g.getClip();
            Composite orgComposite = g.getComposite();
            // The inherited shape, if any, narrows the clip. The original clip is kept in
            // parentShape so it can be restored after drawing.
            Shape clipArea = createShape(mdc);
            if(clipArea != null) {
                g.clip(clipArea);
            }

            /*
             * Composite
             */
            Composite composite = null;
            // Effective opacity is the product of the data's opacity and the extra scale set by
            // visit. For example, 0.8 × 0.5 = 0.4, which is then multiplied by the graphics'
            // current alpha and clamped to [0,1]. At 1.0 or above the composite is left untouched.
            float opacity = this.opacity * this.extraScale;
            if(opacity < 1.0f) {
                composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, MathUtil.clamp(opacity * GraphicsUtil.getAlpha(g), 0.0f, 1.0f));
                g.setComposite(composite);
            }

            /*
             * 表示
             */
            int displayLevel = param.getMode();
            //2次元のaffine変換
            AffineTransform org = g.getTransform();
            Object orgInterpolation = g.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
            // Concatenates the image-to-view matrix onto the current transform, so image.draw can
            // paint in the image's own pixel coordinates.
            g.transform(transform);            
            // Level 0 or below uses nearest neighbour, levels 1 and 2 bilinear, and higher levels
            // bicubic.
            if(displayLevel <= 0) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            } else if(displayLevel <= 2) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            } else {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            }
            try {
                // A failure while painting is printed and swallowed. That way the transform, hint,
                // composite and clip restoration below still run.
                image.draw(param);
            } catch(Exception e) {
                e.printStackTrace();
            }
            g.setTransform(org);
            // The hint is restored only if one was set before. When the original was null, the
            // hint chosen above stays on the Graphics2D.
            if(orgInterpolation != null) {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, orgInterpolation);
            }
            
            /*
             * ClipShapeの復元
             */
            if(composite != null) {
                g.setComposite(orgComposite);
            }
            if(clipArea != null) {
                g.setClip(parentShape);
            }
        }
    }

    //-------------------------------------
    // Bounds descripts.
    //-------------------------------------
    @Override
    public Bounds getBounds() {
       // Returns the cached Bounds object itself, not a copy, after making sure it reflects the
       // current handles.
       if(dirty) updateTransform();
        return bounds;
    }

    @Override
    public boolean contains(Point2 p) {
        if(dirty) updateTransform();
        try {
            // Maps the point back into image pixel space and tests the half-open range [0,w) x
            // [0,h). With an identity matrix on a 64x32 image, (63.9, 0) is inside and (64, 0) is
            // outside. A degenerate (non-invertible) matrix counts as a miss.
            Point2 point = transform.inverseTransformPoint(p, null);
            if((0 <= point.x && point.x < image.getWidth()) && (0 <= point.y && point.y < image.getHeight())) {        
                return true;
            } else {
                return false;
            }
        } catch (NoninvertibleTransformException e) {
            return false;
        }
    }
    
    //-------------------------------------
    // imple/util
    //-------------------------------------
    /**
     * image/pointsからtransformを更新する．
     */
    private void updateTransform() {
        try {
            // The matrix maps image-local pixels to view space. The bounds are the axis-aligned
            // box around the transformed image rectangle. For the identity case with a 64x32
            // image, that box is (0,0,64,32).
            transform = computeTransform(image.getWidth(), image.getHeight(), pointOrigin, pointX, pointY);
            Rectangle rect = new Rectangle(0, 0, image.getWidth(), image.getHeight());
            Rectangle2D bounds2d = transform.createTransformedShape(rect).getBounds2D();
            // After Java deserialization the transient fields keep their default null values,
            // because field initializers are not run, so the bounds may need creating here. The
            // transform field is reassigned above.
            if(bounds == null) bounds = new Bounds();
            bounds.setRect(bounds2d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when computation failed, so a broken state is not retried on every call
        // until the handles change again.
        dirty = false;
    }

    @Override
    protected void checkState() {
        super.checkState();
    }

    //-------------------------------------
    // Transform
    //-------------------------------------
    @Override
    public TransformVisitor visit(ITransform trs) throws TransformException {
        // Works on a copy and leaves this instance unchanged. The transform's opacity becomes the
        // copy's extra scale, which draw multiplies into its alpha.
        try {
            DDImage clone = (DDImage) getValue();
            clone.apply(trs);
            clone.setExtraScale(trs.getOpacity());
            clone.dirty = true;
            return clone;
        } catch (CloneException e) {
            e.printStackTrace();
            throw new TransformException(e);
        }
    }

    @Override
    public void apply(ITransform trs) throws TransformException {
        // Moves the three handles in place. The matrix is derived from them, so marking the
        // instance dirty is enough to carry the transform over to the image.
        trs.transformPoint(pointOrigin, pointOrigin);
        trs.transformPoint(pointX, pointX);
        trs.transformPoint(pointY, pointY);
        dirty = true;
        notifyChanged();
    }
    
    //-------------------------------------
    // IO Utils
    //-------------------------------------
    @Override
    public void read(XsReader reader, Element elem) throws XmlSerializeException {
        super.read(reader, reader.getSuperElement(elem));
        // Format versions below 1001 stored a raw BufferedImage under srcImage, which is wrapped
        // into an LDImage here. Newer data stores the LDImage reference under srcImageRef.
        if(reader.readVersion(elem) < 1001) {
            BufferedImage img = (BufferedImage)reader.readObject(elem, "srcImage");
            image = new LDImage(img);      
        } else {
            image = (LDImage)reader.readObject(elem, "srcImageRef");
        }
        // Handle objects are replaced wholesale by the deserialized ones. Their type fields come
        // from the stream, so findPointOf relies on the stored values being 0, 1 and 2.
        pointOrigin = (DDImagePointRef)reader.readObject(elem, "pointOrigin");
        pointX = (DDImagePointRef)reader.readObject(elem, "pointX");
        pointY = (DDImagePointRef)reader.readObject(elem, "pointY");

        dirty = true;
        if(DebugUtil.isDeveloperMode())
            checkState();
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        if(dirty)
            updateTransform();
        // The version written here must match the threshold read checks. Otherwise newer files
        // would be parsed as the old raw-image format.
        super.write(writer, writer.addSuper(elem));
        writer.writeVersion(elem, 1001);
        
        writer.writeObject(elem, "srcImageRef", image);
        
        writer.writeObject(elem, "pointOrigin", pointOrigin);
        writer.writeObject(elem, "pointX", pointX);
        writer.writeObject(elem, "pointY", pointY);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        if(dirty)
            updateTransform();
        // Only the image and the three handles go into the stream. The transient matrix and bounds
        // are rebuilt after reading because readObject sets dirty.
        out.writeObject(image);
        out.writeObject(pointOrigin);
        out.writeObject(pointX);
        out.writeObject(pointY);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        image = (LDImage)in.readObject();
        pointOrigin = (DDImagePointRef)in.readObject();
        pointX = (DDImagePointRef)in.readObject();
        pointY = (DDImagePointRef)in.readObject();
        dirty = true;
    }

    //-------------------------------------
    // Point
    //-------------------------------------
    //---------------
    // Point/Getter
    //---------------
    @Override
    public AbstractPointData findPointOf(TransformablePoint point) {
        // The handle's type field selects which of this image's own handles it corresponds to. An
        // unset handle (type -1) or any other value throws.
        DDImagePointRef p = (DDImagePointRef)point;
        switch (p.type) {
        case 0:
            return pointOrigin;
        case 1:
            return pointX;
        case 2:
            return pointY;
        default:
            throw new RuntimeException("Illegal state :_" + p.type);
        }
    }
    @Override
    public AbstractPointData[] getPoints() {
        return new AbstractPointData[] { pointOrigin, pointX, pointY };
    }
    @Override
    public AbstractPointData findPoint(Point2 point) {
        // Squared distances from the query point to each handle; square roots are unnecessary for
        // comparing them.
        double d1 = (point.x - pointOrigin.x) * (point.x - pointOrigin.x) + (point.y - pointOrigin.y) * (point.y - pointOrigin.y);
        double d2 = (point.x - pointX.x) * (point.x - pointX.x) + (point.y - pointX.y) * (point.y - pointX.y);
        double d3 = (point.x - pointY.x) * (point.x - pointY.x) + (point.y - pointY.y) * (point.y - pointY.y);
        
        //オリジンの選択を優先．次に軸点
        if( d1 < d2 && d1 < d3) {
            return pointOrigin;
        } else if(d2 < d3) {
            return pointX;
        } else {
            return pointY;
        }
    }
    //---------------
    // Point/Helper
    //---------------
    @Override
    public boolean intersects(Bounds b) {
        if(getBounds().intersects(b)) return true;
        return false;
    }

    //-------------------------------------
    // complementations
    //-------------------------------------
    /**
     * 実際に描画するImageの3点と，補助点となる表示する画像サイズ3点によって，
     * 描画に必要なtransform[2x3]を計算して返す．
     */
    public AffineMatrix computeTransform(double srcW, double srcH,
                                         Point2 pOrigin,
                                         Point2 pX,
                                         Point2 pY) {
        /*
         変換は基本的に       表示時
         (srcW, 0)          （    x）
         (0, srcH)          （  y  ）
         (0, 0)のと対応づけられる．

         (x, y)というパラメータの存在する座標系での点の対応づけを考える．

           (-1, -1)---(+1, -1)（表示） 
             |  /|       |  /
             | / |       | / 
           (-1, +1)---(+1, +1)
           (0, 0)       (1, 0)
             |  /   ==>    |  /
             | /           | /
           (0, 1)       (1, 1)
         */
        Vector2d vX = new Vector2d(pOrigin, pX);
        // vX and vY run from the origin to the two axis handles. vInvX is vX rotated by 90
        // degrees, giving the image's vertical direction if there is no shear.
        Vector2d vY = new Vector2d(pOrigin, pY);
        Vector2d vInvX = new Vector2d(-vX.y, vX.x);
        double lengthX = vX.length();
        double lengthY = vY.length();
        // A zero-sized image or a collapsed axis cannot define a mapping, so the identity matrix
        // is returned instead.
        if(srcW == 0.0f || srcH == 0.0f || lengthX == 0 || lengthY == 0) {
            System.err.printf("size is zero\t\t\t\t\t@@DDImage\n");
            return new AffineMatrix();
        }
        
        // The two values returned by the intersection helper are used in two ways. Their ratio
        // becomes the horizontal shear, and the second value, multiplied by lengthX, sets the
        // height scale.
        double[] res = GeometryUtils.intersect(pY, pOrigin, vX, vInvX);
        double t = res[0] / res[1];
        
        // Width scale is the on-screen length of the X axis divided by the pixel width. For
        // example, handles 100 apart over a 50-pixel-wide image give sx = 2.
        double sx = lengthX / srcW;
        double sy = lengthX * res[1] / srcH;

        //回転角度
        //X軸ベクトルを(1, 0)ベクトルに重ねるのに必要な回転量
        double ang = Math.atan2(vX.y, vX.x);
        // The operations are concatenated, so image points are scaled first, then sheared, rotated
        // and finally translated. Trace: origin (10,20), pX (110,20), srcW 50. Pixel (50,0) scales
        // to (100,0), is unchanged by shear and a zero rotation, and translates to (110,20), which
        // is pX.
        AffineMatrix at = new AffineMatrix();
        at.translate(pOrigin.x, pOrigin.y);
        at.rotate(ang);
        at.shear(t, 0);
        at.scale(sx, sy);
        return at;
    }
    
    public AffineMatrix getTransform() {
        // Returns the cached matrix itself, so a caller that modifies it changes what draw uses
        // until the next recompute.
        if(dirty) updateTransform();
        return transform;
    }

/**
 * Holds one handle of a DDImage. The type is the handle's index (0 origin, 1 X axis, 2 Y axis), or
 * -1 when not yet assigned.
 */
public static class DDImagePointRef extends AbstractPointData implements IInterpolatable,
        ValueProvider, XsSerializable {
    private static final long serialVersionUID = 1L;
    
    int type;
    final DDImage owner;

    public DDImagePointRef(DDImage owner, double x, double y, int type) {
        super();
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Leaves the type at -1 for the caller to set. Interpolate and deserialization fill it in
     * afterwards.
     */
    public DDImagePointRef(DDImage owner) {
        super();
        this.owner = owner;
        type = -1;
    }

    @Override
    public Object getOwner() {
        return owner;
    }

    @Override
    public void read(XsReader reader, Element elem) throws XmlSerializeException {
        x = reader.readDouble(elem, "x");
        y = reader.readDouble(elem, "y");
        type = reader.readInt(elem, "type");
    }

    @Override
    public void write(XsWriter writer, Element elem) {
        writer.writeDouble(elem, "x", x);
        writer.writeDouble(elem, "y", y);
        writer.writeInt(elem, "type", type);
    }

    /**
     * Copies the type as well as the position, so copying from a handle of a different role
     * changes which handle this one reports as.
     */
    public void copyFrom(DDImagePointRef point) {
        this.x = point.x;
        this.y = point.y;
        this.type = point.type;
    }

    /**
     * Intentionally does nothing: the handles define the image geometry directly, so scaling is
     * applied only through point transforms.
     */
    @Override
    public void scale(double s) {
    }

    @Override
    public IDrawData getFill() {
        return owner;
    }

    /**
     * Moving a handle invalidates the owner's cached matrix and bounds and notifies listeners, so
     * the image redraws at the new shape.
     */
    @Override
    public void setLocation(double newx, double newy) {
        x = newx;
        y = newy;
        owner.dirty = true;
        owner.notifyChanged();
    }

    /**
     * Linear interpolation, x + (x2 − x)·t. From x=0 to x=100 at t=0.25, the result is 25. Both
     * handles must play the same role; mixing an origin with an axis handle throws.
     */
    @Override
    public IInterpolatable interpolate(IInterpolatable p, double t) {
        DDImagePointRef p2 = (DDImagePointRef) p;
        DDImagePointRef res = new DDImagePointRef(owner);
        res.x = x + (p2.x - x) * t;
        res.y = y + (p2.y - y) * t;
        if (type != p2.type) {
            throw new RuntimeException("Illegal state :_");
        } else {
            res.type = type;
        }
        return res;
    }

    @Override
    public Point2 getValue() {
        // Hands out a copy, so callers cannot move the handle without going through setLocation.
        return copy();
    }
}
}
