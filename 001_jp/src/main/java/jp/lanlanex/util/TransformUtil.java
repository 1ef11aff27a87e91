/*
 * Geometry helpers over AffineMatrix, Bounds and AffineTransform: scaling and rotation about a
 * point, rectangle-to-rectangle maps, aspect-preserving fits, and rectangle transforms.
 * fitRectTransform passes the result of fitRectInside to rectTransform, which forwards to
 * rectToRectTransform. decompose and paramsToMatrix convert between a matrix's six values and the
 * parameters scale x, scale y, shear x, rotation and two translations, using the same array
 * positions. No method keeps state; debug only adds console output.
 */
package jp.lanlanex.util;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import a.CoreStrings;

public class TransformUtil {

    private static boolean debug = false;

    static {
        if (debug) {
            System.out
                    .println(" < DEBUG : jp.lanlanex.util.UtTransform > ");
        }
    }

    /**
     * Composed as a translation by ref, a scale, then a translation by -ref, so ref stays fixed
     * and other points scale about it. Example: ref (10, 0) with sx 2 sends (20, 0) to (30, 0).
     */
    public static AffineMatrix scaleAround(Point2 ref, double sx, double sy) {

        AffineMatrix at = AffineMatrix
                .fromTranslation(ref.x, ref.y);

        at.scale(sx, sy);

        at.translate(-ref.x, -ref.y);

        return at;
    }

    /**
     * Same pattern with a rotation of rad radians, so ref maps to itself.
     */
    public static AffineMatrix rotateAround(Point2 ref, double rad) {

        AffineMatrix at = AffineMatrix
                .fromTranslation(ref.x, ref.y);

        at.rotate(rad);

        at.translate(-ref.x, -ref.y);

        return at;
    }

    /**
     * Writes only x and y, centring src's size on dst's centre; result's width and height are left
     * untouched, and a null result gets a new Bounds. Example: src 100 x 50 and a dst centre of
     * (200, 100) give x 150 and y 75.
     */
    public static Bounds centerRectIn(Bounds src,
            Bounds dst, Bounds result) {
        if (result == null) {
            result = new Bounds();
        }

        result.x = dst.getCenterX() - src.width * 0.5;
        result.y = dst.getCenterY() - src.height * 0.5;

        return result;
    }

    /**
     * srcの矩形をdstの矩形に写すアフィン変換を返します。
     */
    public static AffineMatrix rectTransform(Bounds src,
            Bounds dst) {
        return rectToRectTransform(src, dst);
    }

    /**
     * Maps src's top-left corner to dst's top-left corner and scales each axis by the size ratio.
     * Example: src (0, 0, 100, 50) to dst (10, 20, 200, 200) scales by 2 and 4, so (100, 50) lands
     * on (210, 220). A source width or height of zero gives an infinite scale.
     */
    public static AffineMatrix rectToRectTransform(Bounds src,
            Bounds dst) {
        AffineMatrix mat = new AffineMatrix();

        mat.translate(dst.getX(), dst.getY());
        mat.scale(dst.getWidth() / src.getWidth(), dst.getHeight()
                / src.getHeight());
        mat.translate(-src.getX(), -src.getY());

        return mat;
    }

    /**
     * A pure scale with no translation, so the origin stays in place.
     */
    public static AffineMatrix scaleFromSizes(double srcWidth,
            double srcHeight, double dstWidth, double dstHeight) {

        AffineMatrix mat = new AffineMatrix();

        mat.scale(dstWidth / srcWidth, dstHeight / srcHeight);

        return mat;
    }

    /**
     * Maps src onto the largest rectangle that has src's aspect ratio and is centred inside dst.
     */
    public static AffineMatrix fitRectTransform(Bounds src,
            Bounds dst) {
        AffineMatrix at = rectTransform(src,
                fitRectInside(src, dst, null));

        return at;
    }

    /**
     * Uses the smaller of the two dst/src ratios so both sides fit, then centres the scaled size
     * in dst. Example: src 100 x 50 in dst (0, 0, 200, 200) gives ratios 2 and 4 and uses 2, so
     * the result is (0, 50, 200, 100).
     */
    public static Bounds fitRectInside(Bounds src, Bounds dst,
            Bounds result) {
        if (result == null) {
            if (src instanceof Bounds) {
                result = new Bounds();
            }
            else {
                result = new Bounds();
            }
        }

        double scaleW, scaleH;

        double ratioWtoH = dst.getWidth() / src.getWidth();

        double ratioHtoW = dst.getHeight() / src.getHeight();

        // On a tie the else branch runs and gives the same size.
        if (ratioWtoH < ratioHtoW) {
            scaleW = ratioWtoH * src.getWidth();
            scaleH = ratioWtoH * src.getHeight();
        }
        else {
            scaleW = ratioHtoW * src.getWidth();
            scaleH = ratioHtoW * src.getHeight();

        }

        result.setRect(dst.getX() + dst.getWidth() / 2.0 - scaleW
                / 2.0, dst.getY() + dst.getHeight() / 2.0 - scaleH
                / 2.0, scaleW, scaleH);

        return result;
    }

    /**
     * Integer version of the fit, with no placement; sizes are truncated toward zero. Example: 640
     * x 480 into 320 x 320 gives ratios 0.5 and about 0.667, so the result is 320 x 240.
     */
    public static Dimension fitDimension(int srcWidth, int srcHeight,
            int width, int height) {
        int scaleW, scaleH;

        double ratioWtoH = (double) width / srcWidth;

        double ratioHtoW = (double) height / srcHeight;

        if (ratioWtoH < ratioHtoW) {

            scaleW = (int) (ratioWtoH * srcWidth);
            scaleH = (int) (ratioWtoH * srcHeight);
        }
        else {

            scaleW = (int) (ratioHtoW * srcWidth);
            scaleH = (int) (ratioHtoW * srcHeight);
        }

        Dimension dm = new Dimension(scaleW, scaleH);

        return dm;
    }

    /**
     * Measures the angle of the image of the unit x axis by mapping (0, 0) and (1, 0) and taking
     * atan2 of their difference, so translation cancels out. Negative angles are shifted by 2π,
     * giving a value from 0 up to 2π; for example, a -90° rotation returns 3π/2. A null transform
     * gives 0.
     */
    public static double getRotation(AffineTransform trn) {
        if (trn == null) {
            return 0f;
        }

        Point2 origin = new Point2(0, 0);
        Point2 ex = new Point2(1, 0);
        trn.transform(origin, origin);
        trn.transform(ex, ex);

        double rad = Math.atan2(ex.y - origin.y, ex.x - origin.x);

        if (rad < 0) {
            rad = 2 * Math.PI + rad;
        }

        return rad;
    }

    /**
     * Overwrites result in place with scale x, scale y, shear x and rotation; positions 4 and 5
     * keep the translation from getMatrix. Scale y is det / scale x, and shear x is (cd + ab) /
     * det. Example: a 90° rotation (a 0, b -1, c 1, d 0) gives 1, 1, 0 and π/2. A scale x of zero
     * throws, and a det of zero gives a shear that is not finite.
     */
    public static double[] decompose(AffineTransform tfrm, double[] result) {
        if (result == null) {
            result = new double[6];
        }

        tfrm.getMatrix(result);

        // | a b |
        // A = | |
        // | c d |
        //
        // また sqrt( a*a + c*c )を e とします。
        // このとき、eがA =RC のRに相当する事が分かります。
        // この e が 「x軸の倍率」(scale_x) に相当します。

        double a = result[0];
        // getMatrix stores m00, m10, m01, m11, m02, m12, so the second element is c and the third
        // is b.
        double b = result[2];
        double c = result[1];
        double d = result[3];

        double scale_x = Math.sqrt(a * a + c * c);

        // AがA=RCのCに相当するための条件は、 行列C がA=RCのCと同様に下記のような形式を満たすことです。
        //
        // | e おかしな値 |
        // C = | |
        // | 0 f |

        double det = a * d - b * c;

        if (scale_x == 0) {
            throw new RuntimeException(CoreStrings.lookup("CORE-0305"));
        }

        // a, b, c and d were all read from the slots above before the slots are overwritten here.
        result[0] = scale_x;
        result[1] = det / scale_x;
        result[2] = (c * d + a * b) / det;
        result[3] = Math.atan2(c, a);

        if (debug) {
            System.out.println(CoreStrings.lookup("CORE-0306"));
            System.out.println("scale x  : " + result[0]);
            System.out.println("scale y  : " + result[1]);
            System.out.println("shere x  : " + result[2]);
            System.out.println("rotate Q : " + result[3]
                    * MathUtil.radToDeg);
            System.out.println("translate x : " + result[4]);
            System.out.println("translate y : " + result[5]);
        }

        return result;
    }

    /**
     * Inverse of decompose: paramsToMatrix rebuilds the six values and AffineMatrix.fromParams
     * receives them.
     */
    public static AffineMatrix affineFromParams(double[] p) {
        return AffineMatrix
                .fromParams(paramsToMatrix(p, null));
    }

    /**
     * The first column is scale x times (cos, sin); the second is scale y times (shear x times
     * that column plus (-sin, cos)). This matches decompose: with a positive scale x, sqrt(a² +
     * c²) returns scale x and atan2(c, a) returns the rotation. Positions 4 and 5 are copied
     * unchanged.
     */
    public static double[] paramsToMatrix(double[] p,
            double[] result) {

        if (result == null) {
            result = new double[6];

        }

        // | scale_x*cos(Q) scale_y(shere_x*cos(Q)-sin(Q))
        // | |
        // | scale_x*sin(Q) scale_y(shere_x*sin(Q)+cos(Q))
        double scale_x = p[0];
        double scale_y = p[1];
        double shere_x = p[2];
        double rotate_Q = p[3];

        double cos_Q = Math.cos(rotate_Q);
        double sin_Q = Math.sin(rotate_Q);

        result[0] = scale_x * cos_Q;
        result[1] = scale_x * sin_Q;
        result[2] = scale_y * (shere_x * cos_Q - sin_Q);
        result[3] = scale_y * (shere_x * sin_Q + cos_Q);
        result[4] = p[4];
        result[5] = p[5];

        return result;
    }

    /**
     * Maps only the top-left and bottom-right corners and spans the rectangle between their
     * images. Under a rotation this is not the bounding box, and a mirroring transform gives a
     * negative width or height; transformBounds maps all four corners instead.
     */
    public static Bounds transformRect(AffineMatrix mat,
            Bounds r) {
        double[] corners = { r.getX(), r.getY(),
                r.getX() + r.getWidth(), r.getY() + r.getHeight() };

        mat.transform(corners, 0, corners, 0, 2);

        return new Bounds(corners[0], corners[1], corners[2]
                - corners[0], corners[3] - corners[1]);
    }

    /**
     * Returns the axis-aligned box around all four mapped corners, stored as x, y pairs in pts.
     * Example: a 90° rotation taking (x, y) to (-y, x) maps (0, 0, 2, 1) to corners (0, 0), (0,
     * 2), (-1, 0) and (-1, 2), so the box is (-1, 0, 1, 2). A TransformException from
     * transformCoords propagates to the caller.
     */
    public static Bounds transformBounds(ITransform mat,
            Bounds r) throws TransformException {
        double[] pts = { r.getX(), r.getY(), r.getX() + r.getWidth(),
                r.getY(), r.getX(), r.getY() + r.getHeight(),
                r.getX() + r.getWidth(), r.getY() + r.getHeight() };

        mat.transformCoords(pts, 0, pts, 0, 4);

        double minx, miny, maxx, maxy;

        // The infinite starting values let the first corner set all four limits.
        minx = Double.POSITIVE_INFINITY;
        miny = Double.POSITIVE_INFINITY;
        maxx = Double.NEGATIVE_INFINITY;
        maxy = Double.NEGATIVE_INFINITY;

        for (int k = 0; k < 4; k++) {
            double x = pts[k * 2];
            double y = pts[k * 2 + 1];

            if (minx > x) {
                minx = x;
            }
            if (miny > y) {
                miny = y;
            }
            if (maxx < x) {
                maxx = x;
            }
            if (maxy < y) {
                maxy = y;
            }
        }

        return new Bounds(minx, miny, maxx - minx, maxy - miny);

    }

}
