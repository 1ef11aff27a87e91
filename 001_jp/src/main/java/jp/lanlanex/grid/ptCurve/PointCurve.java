/*
 * Holds control points that carry stroke widths and turns them into a path, choosing one of four
 * path builders by a type code, or by a shared default type while the static switch is on. Other
 * methods sample that path: pointAt walks the built path's segments to reach a given edge, while
 * toPoint maps a 0-1 ratio along the whole curve, passed through the hint table, onto segments the
 * caller supplies. The points array is the central state: setPoints resets the cached width bounds
 * and subdivide replaces the array. Interpolation, copying and transforms carry the open flag,
 * type and points along, and XML read/write also carries the hints.
 */
package jp.lanlanex.grid.ptCurve;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.ComboEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.path.PathSegment;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import a.Translator;

import org.jdom.Element;

/**
 * 制御点の変形で曲線を描くものです.
 */

public class PointCurve implements  IInterpolatable, TransformVisitor, XsSerializable
{
    //******************************************************************/
    //* static members                                                 */
    //******************************************************************/
    private static boolean debugChecks = DebugUtil.isDeveloperMode();

    /**
     * Four labels handed to the combo editor in the static block, which starts with index 0
     * selected.
     */
    static final String[] TYPE_NAMES = { "FINE", "TYPE_SNS", "CARDINAL", "SPLINE" };

    /** 補間  */
    static final int TYPE_NONE = 0;
    /**
     * Type codes matched by the switch in toPath; the values are not contiguous, so they cannot
     * serve as array indices.
     */
    static final int TYPE_SPLINE = 5;
    static final int TYPE_CURVE = 4;
    static final int TYPE_CURVE2 = 10;

    /**
     * The four codes toPath handles, held in an array of the same length as TYPE_NAMES.
     */
    static final int[] TYPE_IDS = new int[]{ TYPE_CURVE, TYPE_CURVE2, TYPE_NONE, TYPE_SPLINE };

    /**
     * Type given to every new curve by the instance initializer; toPath also uses it in place of
     * the curve's own type while useDefaultType is true.
     */
    static int defaultType = TYPE_CURVE2;
    static boolean useDefaultType = true;

    /**
     * Tension shared by all curves and passed to the tension builder for TYPE_NONE; the developer
     * slider starts from this value and ranges from -0.5 to 1.5.
     */
    static float tension = 0.0f;

    int type;
    /**
     * Control points in curve order; on a closed curve the last point also joins back to the
     * first, which is why several methods index with (i + 1) % length.
     */
    CurvePt[] points;
    /**
     * When true the curve has points.length - 1 edges instead of points.length.
     */
    boolean open = false;
    /**
     * Infinity marks a bound as not yet computed; getMaxValue fills cachedMax and setPoints resets
     * both.
     */
    float cachedMin = Float.NEGATIVE_INFINITY;
    float cachedMax = Float.POSITIVE_INFINITY;

    /**
     * Reparameterisation table; null or fewer than two entries makes hintToRatio and ratioToHint
     * return their argument unchanged.
     */
    Hint[] hints = null;

    // 生成時の種類は、その時点の既定の種類
    {
        // Runs before any constructor body, so curves built inside interpolate, getValue and visit
        // also start with defaultType before those methods overwrite the type.
        type = defaultType;
    }



    static
    {
        // The property editors are registered and useDefaultType is forced on only in developer
        // mode.
        if ( DebugUtil.isDeveloperMode() ) {
            useDefaultType = true;
            PropertyEditor e = PropertyEditor.getInstance();
            e.addProperty(
                new ComboEditor(Translator.tr2("CUBI-1156"),
                                TYPE_NAMES, 0, new CurveSelectHandler() )
            );
            e.addProperty(
                new DoubleSliderEditor(Translator.tr2("CUBI-1157"),
                                       tension, -0.5d, 1.5d, new CurveTensionHandler() )
            );
            e.addProperty(
                new CheckBoxEditor(Translator.tr2("CUBI-1158"), true, new LogDistancesHandler() )
            );
            e.addProperty(
               new CheckBoxEditor(Translator.tr2("CUBI-1159"), true, new SmoothingHandler()  )
           );
            e.addProperty(
                new IntSliderProperty(Translator.tr2("CUBI-1160"), 3, 0, 10, new SmoothingPassesHandler() )
            );
        }
    }

    //******************************************************************/
    //* これは、このクラスのPath表現を求めるメソッドです.
    //******************************************************************/
    /**
     * このクラスが表現するLDPathを構築して取得します.<BR>
     */

    public LDPath toPath()
    {
        // A true useDefaultType overrides the stored type for every curve, so a change to
        // defaultType reshapes all curves at once.
        int type = this.type;
        if ( useDefaultType == true ) {
            type = defaultType;
        }

        switch ( type ) {
        case TYPE_NONE:
            // TYPE_NONE is the only type that uses the shared tension.
            return TensionCurvePathBuilder.buildTensionPath(this, tension );

        case TYPE_CURVE:
            return CurvePathBuilder2.buildPath(this);

        case TYPE_CURVE2:
            try {
                // CurveException is reported on standard output and the curve yields null, which
                // callers such as pointAt check for.
                return CurvePathBuilder.buildPath(this);
            } catch(CurveException e) {
                System.out.printf("NeedNormalizeException\t\t\t\t\t@@PointCurve\n");
                return null;
            }

        case TYPE_SPLINE:
            return SplinePathBuilder.buildPath( this);
        }
        // Any code outside the four cases, e.g. 1, reaches this exception.
        throw new RuntimeException("Not supported _"+type);
    }

    public float getMaxValue()
    {
        // Returns the largest stroke width, computed once and kept until setPoints resets it; the
        // scan starts from 0, so an empty array or all-negative widths give 0.
        float cmax = cachedMax;
        if ( cmax != Float.POSITIVE_INFINITY) {
            return cmax;
        }

        float max = 0;
        for (int i = 0; i < points.length; i++) {
            if ( points[i].strokeWidth > max ) {
                max = points[i].strokeWidth;
            }
        }
        cachedMax = max;
        return max;
    }

    /**
     * 曲線をsubdivide編分割して、各辺をnIter回、分割する
     */

    public void subdivide(  int  nIter )
    {
        // nIter is the number of new points inserted on each edge; values below 1 are rejected.
        if ( nIter < 1 ) {
            throw new RuntimeException("Illegal state :_"+nIter);
        }

        int mx = points.length;
        // An open curve has one edge fewer; on a closed curve the last edge runs from the last
        // point back to points[0].
        int end = open ? mx - 1 : mx;
        ArrayList varray = new ArrayList(mx * (1 + nIter));
        for (int i = 0; i < end; i++) {
            CurvePt p1 = points[i];
            CurvePt p2 = points[(i + 1) % mx];

            varray.add( p1.copy() );

            float w0 = p1.getStrokeWidth();
            float w1 = p2.getStrokeWidth();
            for (int j = 0; j < nIter; j++) {
                // With nIter = 3 the ratios are 0.25, 0.5 and 0.75, so the original endpoints are
                // never repeated, and the widths are blended linearly between the edge's two
                // points.
                double ratio = (1+j) / (double) (1+nIter);
                float  rw = (float) (w0 + ratio * (w1 - w0));

                // pointAt still reads the old array here, so every inserted point rebuilds the
                // path from the original control points.
                Point2 p = pointAt(i, ratio);
                CurvePt pa = new CurvePt(p.x,p.y);
                pa.setStrokeWidth(rw);

                varray.add(pa);
            }
        }
        // The final point of an open curve starts no edge, so it is copied separately; the result
        // holds end * (nIter + 1) points, plus one when open.
        if ( open ) {
            varray.add( points[mx-1].copy());
        }

        points = (CurvePt[])
            varray.toArray(new CurvePt[ varray.size()  ] );
    }

    /**
     * 曲線の特定辺のうち、比率で表した位置を取得する.
     * @param index 曲線の特定辺.0から始まる.
     * @param ratio 0-1の比で表された位置.
     * @return  その点.
     * 分割された曲線の辺上の位置を取得します.
     */
    public Point2 pointAt( int  index,   double  ratio )
    {
        // The end point of an open curve has no following edge, so index length - 1 with ratio 0
        // returns the stored point itself rather than a new Point2.
        if (open && index == points.length -1 && ratio == 0 ) {
            // 最後の点.
            return points[ points.length - 1 ];
        }

        // A ratio outside 0-1 moves by one edge only: index 2 with ratio -0.25 becomes index 1
        // with ratio 0.75. Closed curves wrap around the ends; open curves return null past either
        // end.
        if ( ratio < 0 ) {
            if ( index > 0) {
                index--;
                ratio = (ratio + 1);
            } else {
                if ( open ) {
                    return null;
                }
                index = points.length - 1;
                ratio = ( ratio + 1);
            }
        } else if ( ratio > 1 ) {
            if ( index < ( open ? points.length - 2 : points.length - 1 ) ) {
                index++;
                ratio = (ratio - 1);
            } else {
                if ( open ) {
                    return null;
                }
                index = 0;
                ratio = ( ratio - 1);
            }
        }

        // The path is rebuilt on every call, so repeated sampling costs one full path build each
        // time.
        LDPath path = this.toPath();
        if ( path == null ) {
            return null;
        }
        PathIterator pit = path.getPathIterator((AffineTransform) null);
        // cur counts segments including the initial MOVETO, so edge index is the segment where cur
        // == index + 1; p1 keeps the end of the previous segment as the start point.
        int cur = 0;
        final Point2 p1 = new Point2();
        final Point2 p2 = new Point2();
        final Point2 pret = new Point2();

        final double[] seg = new double[6];
        while(! pit.isDone() ) {
            switch( pit.currentSegment(seg)) {
            case PathIterator.SEG_MOVETO:
                p1.x = seg[0];
                p1.y = seg[1];
                break;
            case PathIterator.SEG_LINETO:
                if ( cur == index+1 ) {
                    p2.x = seg[0];
                    p2.y = seg[1];
                    // Each segment kind is evaluated at ratio from p1 and its own control points,
                    // and the result is written into pret.
                    ColorInterpolator.interpolatePoint(p1,p2,1-  ratio, pret );
                    return  pret;
                }
                p1.x = seg[0];
                p1.y = seg[1];
                break;

            case PathIterator.SEG_QUADTO:
                if ( cur == index+1) {
                    ProjectionMath.quadPoint(
                        p1.x, p1.y,
                        seg[0],seg[1],seg[2],seg[3],  ratio,  pret );
                    return  pret;
                }
                p1.x = seg[2];
                p1.y = seg[3];
                break;

            case PathIterator.SEG_CUBICTO:
                if ( cur == index+1 ) {
                    ProjectionMath.cubicPoint(
                        p1.x,p1.y,
                        seg[0],seg[1],
                        seg[2],seg[3],
                        seg[4],seg[5],
                        ratio, pret  );
                    return  pret;
                }
                p1.x = seg[4];
                p1.y = seg[5];
                break;
            }
            pit.next();
            cur++;
        }
        // Reached when the path has fewer segments than index + 1.
        return null;
    }

    public CurvePt[] getPoints()
    {
        return points;
    }

    public boolean isOpen()
    {
        return open;
    }

    /**  このカーブを開いた状態にするかを設定します.<BR>
     *   */

    public void setOpen(boolean open)
    {
        this.open = open;
    }

    public void setPoints( CurvePt[] points )
    {
        // The caller's array is stored as given, and both cached bounds are invalidated.
        this.points = points;
        cachedMin = Float.NEGATIVE_INFINITY;
        cachedMax = Float.POSITIVE_INFINITY;
    }

    @Override
    public void read(XsReader reader,Element elm) throws XmlSerializeException {
        // Fields are read under the same keys and in the same order that write uses, after the
        // version entry.
        reader.readVersion(elm);
        points = (CurvePt[]) reader.readObject(elm,"pt");
        open = reader.readBoolean(elm,"isOpen");
        type = reader.readInt(elm,"type");
        hints = (Hint[]) reader.readObject(elm,"hints");
    }

    @Override
    public void write(XsWriter writer,Element elm) {
        // Version 1001 is written before the fields; read consumes it first.
        writer.writeVersion(elm,1001);
        writer.writeObject(elm,"pt",points);
        writer.writeBoolean(elm,"isOpen",open);
        writer.writeInt(elm,"type",type);
        writer.writeObject(elm,"hints",hints);
    }

    @Override
    public IInterpolatable interpolate(
        IInterpolatable other,  double ratio ) throws InterpolateException
    {
        if ( other instanceof PointCurve ) {
        }else{
            // Any argument type other than PointCurve is rejected with a RuntimeException rather
            // than an InterpolateException.
            throw new RuntimeException(Translator.tr2("CUBI-1138")+other);
        }

        PointCurve p2 = (PointCurve) other;
        // Curves interpolate only with matching open flag, type and presence of points; the result
        // leaves the cached max uncomputed and takes the smaller cached min of the two.
        if ( open != p2.open ) {
            throw new RuntimeException(Translator.tr2("CUBI-1161"));
        }
        if (type != p2.type ) {
            throw new RuntimeException(Translator.tr2("CUBI-1162"));
        }
        if (  ( points == null ) != ( p2.points== null )) {
            throw new RuntimeException(Translator.tr2("CUBI-1163"));
        }

        PointCurve ret = new PointCurve();
        ret.open = open;
        ret.type = type;
        // ColorInterpolator blends the point arrays element by element; hints are not carried into
        // the result.
        ret.points = (CurvePt[]) ColorInterpolator.interpolateArray(points, p2.points, ratio);
        ret.cachedMax = Float.POSITIVE_INFINITY;
        ret.cachedMin = cachedMin < p2.cachedMin ? cachedMin : p2.cachedMin;
        return ret;
    }

    public  CurvePt toPoint(PathSegment[] segs, float ratio,  CurvePt dest  )
    {
        // dest is filled in when given; otherwise a new point is allocated.
        if ( dest == null ) {
            dest = new CurvePt();
        }
        // With no segments, a copy of the first control point is returned; an empty points array
        // throws there, and the exception is printed and null returned.
        if ( segs.length == 0 ) {
            try {
                return points[0].copy();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }

        // The ratio is first mapped through the hints, then split into an edge number and a
        // position on that edge.
        float ctRatio = ratioToHint( ratio );
        double[] tpos = new double[1];
        int ptNo = splitRatio( ctRatio, tpos);
        double ratioOnSeg = tpos[0];

        // A ratio of exactly 1 gives ptNo equal to the segment count with remainder 0; this
        // becomes the end of the last segment. For example, 4 segments give ptNo 3 with ratioOnSeg
        // 1.
        if ( ptNo == segs.length && ratioOnSeg == 0 ) {
            ptNo--;
            ratioOnSeg = 1;
        } else if (ptNo >= segs.length ) {
            System.err.println("ptNo is wrong @ ptNo :"+ptNo+" /set :"+segs.length+" /ratio:"+ratioOnSeg+" @jp.lanlanex.grid.ptCurve.PointCurve#ct2Point( )");
            return new CurvePt();
        }

        Point2 pret = new Point2();
        // Exact endpoints are read with getStart and getEnd instead of being evaluated.
        if ( ratioOnSeg == 0 ) {
            segs[ptNo].getStart( pret );
        } else if ( ratioOnSeg == 1 ) {
            segs[ptNo].getEnd( pret );
        } else {
            segs[ptNo].evaluate( ratioOnSeg, pret  );
        }

        CurvePt org;
        // Corner and line flags come from whichever control point is nearer, switching at 0.5; the
        // stroke width is blended linearly between the edge's two points, wrapping to points[0] on
        // the last edge.
        if ( ratioOnSeg < 0.5 ) {
            org = points[ptNo];
        } else {
            org = points[(ptNo+1) % points.length ];
        }

        dest.corner = org.corner;
        dest.lineToNext = org.lineToNext;
        dest.strokeWidth=
            (float) (
                points[ptNo].strokeWidth * ( 1 -  ratioOnSeg)
                 +
                points[(ptNo+1) % points.length].strokeWidth *  ratioOnSeg);
        dest.x = (float) pret.x ;
        dest.y = (float) pret.y ;
        return dest;
    }

    public CurvePt toPointByHint(PathSegment[] segs, Hint hint) {
        // The hint's baseCount is converted to a curve ratio before sampling, and a new point is
        // allocated.
        return toPoint(segs,hintToRatio(hint.baseCount ), null );
    }

    /**
     * Position of a control point as a fraction of the curve: with 5 points, index 2 gives 0.4
     * when closed and 2/4 = 0.5 when open.
     */
    public float indexToRatio( int  index )
    {
        int mx = points.length;
        int sx = open ? mx - 1 : mx;
        return (float) index / sx;
    }

    public float getStep()
    {
        int mx = points.length;
        // Length of one edge in ratio units, by the same edge count as indexToRatio.
        return  1 / ( float ) ( open ? mx - 1 : mx);
    }

    /**  p1-p2の全長を1.0とする比から、どのセグメントに属するか、そして暁セグメント上の位置を逆引きします
     *   @param ratio 1を全長とする比の位置
     *   @param ret  暁セグメントないにおける比。 0-1
     *   @return  p1-p2のアドレス*/
    public int splitRatio( double ratio,  double[] ret )
    {
        // ret must be a one-element array; it receives the position within the edge.
        if (ret == null || ret.length != 1 ) {
            throw new RuntimeException("Illegal state : ret is null");
        }

        // Closed curves wrap the ratio into 0-1; open curves clamp it.
        if ( open == false ) {
            while( ratio < 0 ) {
                ratio += 1.0d;
            }
            while( ratio > 1 ) {
                ratio -= 1.0d;
            }
        } else {
            if ( ratio < 0 ) {
                ratio = 0;
            } else if (ratio > 1) {
                ratio = 1;
            }
        }

        int  obo = points.length;
        int  mbo =  ( open ?  obo - 1 : obo);
        double  imbo = (  ( ratio *  mbo ));
        // Example: 4 points, closed, ratio 0.6 gives 2.4, so edge 2 with remainder 0.4. A ratio of
        // exactly 1 gives the edge count with remainder 0, which toPoint handles.
        int mx  = (int) imbo ;
        ret[0]   = ( ratio * mbo  - mx);

        return mx;
    }

    public  boolean validateHints()
    {
        try {
            // Only closed curves are checked: the first and last baseCount must differ and pass
            // MathUtil.isWithinPeriodic(h1, h2, 0.0001, 1), and the sequence must be monotone in
            // the direction those two set.
            if (open == false ) {
                double h1 = hints[0].baseCount;
                double h2 = hints[hints.length-1].baseCount;
                if ( h1 == h2 ) {
                    throw new RuntimeException(Translator.tr2("CUBI-1165")+h1);
                }else if ( MathUtil.isWithinPeriodic(h1,h2, 0.0001d , 1d ) == false) {
                    throw new RuntimeException(Translator.tr2("CUBI-1166")+h1+" , "+h2);

                }else if ( h1 < h2 ) {
                    for (int i = 0 ; i < hints.length-1     ; i++) {
                        if ( hints[i].baseCount > hints[i+1].baseCount) {
                            throw new RuntimeException(Translator.tr2("CUBI-1167")+ i );
                        }
                    }
                } else {
                    for (int i = 0 ; i < hints.length-1     ; i++) {
                        if ( hints[i].baseCount < hints[i+1].baseCount) {
                            throw new RuntimeException(Translator.tr2("CUBI-1168")+ i );
                        }
                    }
                }
            }
        } catch ( Throwable th ) {
            th.printStackTrace();
            return false;
        }
        return true;
    }

    public void checkPoints()
    {
        // Runs only when developer mode was on at class load.
        if ( debugChecks == false ) {
            return;
        }

        for (int i = 0; i < points.length; i++) {
            if ( Double.isNaN( points[i].x )
                 ||
                Double.isNaN( points[i].y )) {
                throw new RuntimeException("Illegal state :_");
            }
        }

        // Consecutive identical points are rejected; the pair formed by the last and first points
        // is not compared.
        for (int i = 1; i < points.length; i++) {
            if (    points[i-1].x == points[i].x
                 && points[i-1].y == points[i].y ) {
                throw new RuntimeException(Translator.tr2("CUBI-1169"));
            }
        }
    }

    /** ヒントで表現される座標上のパラメータを、0-1を全長とする曲線上のパラメータに変換します
     */
    public float hintToRatio(float baseParam )
    {
        // The result of validateHints is not used; it only prints problems.
        if ( hints != null && debugChecks ) {
            validateHints();
        }

        if ( hints == null || hints.length < 2 ) {
            return baseParam;
        }

        // The direction of the table is taken from its first and last entries.
        boolean upward =
            hints[0].baseCount
                <
            hints[hints.length-1].baseCount;

        int obo = points.length;
        double mbo =
            open
            ? (double) (hints.length -1 )
            : (double) (hints.length - 1);

        if ( upward ) {
            // On a closed curve, a value below the first hint is shifted up one period so it can
            // be found past the wrap.
            if ( baseParam <  hints[0].baseCount ) {
                if ( open ) {
                    return 0;
                }
                baseParam = (float) ( baseParam + 1.0);
            }

            // Example, upward hints 0.0, 0.5, 0.8 with value 0.65: it falls between i = 1 and i =
            // 2, giving (1 + 0.15 / 0.3) / 2 = 0.75.
            for (int i = 0; i < hints.length; i++) {
                if ( hints[i].baseCount ==  baseParam ) {
                    return (float)  (i / mbo);
                } else {
                    int mx = (i+1 ) %  hints.length;
                    if ( hints[i].baseCount  < baseParam
                         &&  baseParam < hints[mx].baseCount ){
                        float baseInc = hints[mx].baseCount  - hints[i].baseCount ;
                        float paramInc =  baseParam - hints[i].baseCount;
                        return
                            (float)  ( ( i + paramInc / baseInc ) / mbo );
                    }
                }
            }
            // A value in no interval gives 1 here and 0 in the downward branch.
            return 1;
        } else { // 減少牙を
            if ( baseParam >  hints[0].baseCount ) {
                if ( open ) {
                    return 1;
                }
                baseParam = (float) ( baseParam - 1.0);
            }

            for (int i = 0; i < hints.length; i++) {
                if ( hints[i].baseCount ==  baseParam ) {
                    return (float)  (i / mbo );
                } else {
                    int mx = (i+1 ) %  hints.length;
                    if ( hints[mx].baseCount  < baseParam
                         &&  baseParam < hints[i].baseCount ){
                        double baseInc = (double) hints[i].baseCount  - hints[mx].baseCount ;
                        double paramInc =  (double) hints[i].baseCount - baseParam;
                        return
                            (float)  ( ( i + paramInc / baseInc  ) / mbo);
                    }
                }
            }
            return 0;
        }
    }

    public  float ratioToHint( float ratio )
    {
        if ( hints != null && debugChecks ) {
            validateHints();
        }

        if ( hints == null || hints.length < 2 ) {
            return ratio;
        }

        // Open curves clamp, then interpolate linearly between neighbouring hints. With hints 0.0,
        // 0.5, 0.8 and ratio 0.75: mx is 1 and par is 0.5, giving 0.65, the inverse of the
        // hintToRatio example.
        if ( open ) {
            if ( ratio  < 0 ) {
                return hints[0].baseCount;
            }
            if ( ratio > 1 ) {
                return hints[hints.length-1].baseCount;
            }
            int hm = hints.length;
            double  ihm = ( double  )( hm - 1 );

            int   mx = (int) ( ratio * ihm );
            // Ratio 1 lands on mx = hm - 1 and returns the last hint directly, so hints[mx + 1] is
            // never read.
            if ( mx >= hm - 1 ) {
                return  hints[hm - 1].baseCount;
            }

            double par = ratio * ihm - mx;
            return (float) (
                hints[mx].baseCount
                +
                par * ( hints[mx+1].baseCount  -  hints[mx].baseCount)
            );
        }

        // Closed curves wrap the ratio into 0-1, and the neighbour index below wraps with % hm.
        while( ratio < 0  ) {
            ratio ++;
        }

         while( ratio > 1  ) {
            ratio --;
        }

        int hm = hints.length;
        double  ihm = ( double  )( hm - 1 );

        int   mx = (int) ( ratio * ihm );
        if ( mx >= hm ) {
            return 1 + hints[0].baseCount ;
        }
        double par = ratio * ihm - mx;

        float h1 =  ( mx == hm ? 1 : 0 );
        float hd = hints[(mx+1) % hm].baseCount + h1 - hints[mx].baseCount;
        return (float) (
            hints[mx].baseCount
            +
            par * hd  );
    }

    @Override
    public Object getValue() throws CloneException {
        // The copy carries points, the open flag, type and both caches; hints are not copied.
        PointCurve cpy = new PointCurve();

        cpy.points = (CurvePt[]) ColorInterpolator.copyArray(points);
        cpy.open = open;
        cpy.type = type;

        cpy.cachedMax = cachedMax;
        cpy.cachedMin = cachedMin;

        return cpy;
    }

    @Override
    public void setValue(Object obj) throws CloneException {
        // The argument must be a PointCurve, or the cast throws; its points go through
        // ColorInterpolator.copyArray.
        PointCurve cpy = (PointCurve) obj;
        points = (CurvePt[]) ColorInterpolator.copyArray(cpy.points);
        open = cpy.open;
        type = cpy.type;

        cachedMax = cpy.cachedMax;
        cachedMin = cpy.cachedMin;
    }

    public boolean isCompatible( PointCurve curve ) {
        // A null argument fails the instanceof test and gives false; otherwise only the point
        // counts are compared.
        if ( curve instanceof PointCurve == false ) {
            return false;
        }
        if (   points.length != curve.points.length)
        {
            return false;
        }
        return true;
    }

    @Override
    public  TransformVisitor visit( ITransform trans) throws TransformException {
        try {
            // Builds a new curve whose points are each produced by that point's own visit, keeping
            // the flags and caches.
            PointCurve ret = new PointCurve();
            ret.open = open;
            ret.type = type;
            ret.cachedMax = cachedMax;
            ret.cachedMin = cachedMin;

            if ( points != null ) {
                ret.points = new CurvePt[points.length];
                for (int  i = 0; i < ret.points.length; i++) {
                    ret.points[i] = (CurvePt) points[i].visit( trans );
                }
            } else {
                ret.points = null;
            }
            return ret;
        } catch (RuntimeException e ) {
            e.printStackTrace();
            throw new TransformException(e);
        }
    }

    @Override
    public  void apply(ITransform tr) throws TransformException {
        // Applies the transform through each point's apply; a null array is left alone, as in
        // scale.
        if ( points != null ) {
            for (int i = 0; i < points.length; i++) {
                points[i].apply( tr );
            }
        }
    }

    public  void scale(  double multipler ) {

        if ( points != null ) {
            for (int i = 0; i < points.length; i++) {
                points[i].scale(multipler);
            }
        }
    }

    //**********************************************
    //* ツール系
    //**********************************************

    public void smoothEnds() {
        // Pulls the two end widths a third of the way toward each other: widths 3 and 6 become 4
        // and 5.
        float w1 = points[0].strokeWidth;
        float w2 = points[points.length-1].strokeWidth;

        points[0].strokeWidth =
            ( w1 * 2 + w2 * 1 ) / 3.0f;
        points[points.length-1].strokeWidth =
            ( w1 * 1 + w2 * 2 ) / 3.0f;
    }

    public  static void reset()
    {

    }

    public Hint[] getHints()
    {
        throw new RuntimeException("Illegal state :_");
    }

    public boolean insertHint(float val)
    {
        // index stays -1 unless some later hint is greater than val, in which case false is
        // returned.
        int index = -1;
        if (open) {
            // Open curves refuse values outside the range of the first and last hint.
            if ( val < hints[0].baseCount ) {
                return false;
            }

            if ( val > hints[hints.length-1].baseCount ) {
                return false;
            }

            for (int i = 1; i < hints.length; i++) {
                if ( val < hints[i].baseCount ) {
                    index = i;
                    break;
                }
            }
        } else {
            // Closed curves shift val by whole periods into the range of the first and last hint
            // before searching.
            while( val < hints[0].baseCount ){
                val++;
            }

            while( val > hints[hints.length-1].baseCount ){
                val-=1;
            }

            for (int i = 1; i < hints.length; i++) {
                // The new hint goes before the first hint greater than val: with hints 0.1, 0.4,
                // 0.9 and val 0.5, index is 2.
                if ( val < hints[i].baseCount ) {
                    index = i;
                    break;
                }
            }
        }
        if ( index < 0 ) {
            return false;

        }
        Hint hint = new Hint("",  val);
        hints = (Hint[]) ArrayUtil.insertElement(hints, hint, index);
        return true;
    }
}
