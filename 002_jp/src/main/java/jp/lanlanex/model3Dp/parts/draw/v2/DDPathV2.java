/*
 * Builds a path draw record from a creator by gathering point-shape fills, then writes it out in
 * binary. create flattens each collected shape's single curve into x, y, stroke-width triples and
 * records per-shape fill and stroke colors, alpha, draw order and opacity. Point count, corner
 * flags and closedness come from the first shape only. writeTo emits the superclass data followed
 * by these fields in a fixed order that a reader must mirror.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

public class DDPathV2 extends IDrawDataV2 {
    protected DrawData drawData2 = null;
    /**
     * One float[] per shape, laid out as x, y and stroke width for each point.
     */
    protected ArrayList pointLists; // float[]

    protected int[] fillColors = null; // ARGB
    protected float[] alphas;

    protected int[] strokeColors;
    protected int[] strokeWidths;
    protected boolean closed = true;
    protected int partIndex;
    /**
     * Corner bitmask of the first shape's points, 32 points per int.
     */
    protected int[] pointFlags;



    protected int pointCount = 0;
    protected HashMap lookupTable = null;




	/**
	 * Every collected item must be a DDPointShapeFill with exactly one curve; otherwise the cast
	 * fails or a RuntimeException is thrown.
	 */
	public static DDPathV2 create(DrawDataCreator c, ParamResolver resolver) throws Exception {


        PivotManager pivots = new PivotManager();

        ArrayList alist = new ArrayList();
        int length = 0;
        DrawData dd2 = null;
        int partid = 0;
        int orderSum = 0;

        ArrayList temp = new ArrayList();
        // Fills temp with the source draw data's items and registers pivots in pivots, which the
        // result keeps.
        PivotCollector.collect(c.getSourceDrawData(), temp, pivots);

        int[] cs = new int[temp.size()];
        float[] os = new float[temp.size()];

        int[] fc = new int[temp.size()];
        float[] ft = new float[temp.size()];
        int[] sc = new int[temp.size()];
        int[] st = new int[temp.size()];

        int[] af = null;
        boolean cflag = true;
        float maxsw = 0;
        boolean firstFound = true;

        for (int i = 0; i < temp.size(); i++) {
            DDPointShapeFill ps = (DDPointShapeFill) temp.get(i);

            PointCurve[] c2 = ps.getPointShape().getCurves();

            if ( c2.length != 1 ) {
                throw new RuntimeException( "Not supported _" + c2.length );
            }
            CurvePt[] pts = c2[0].getPoints();
            if ( firstFound ) {
                length = pts.length;

                // One bit per point, rounded up to whole ints: 40 points need ceil(40/32) = 2
                // ints.
                af = new int[(int) Math.ceil( pts.length / 32. )];
                cflag = c2[0].isClosed();
            }

            if ( dd2 == null ) {
                dd2 = ps.getDrawDataRef();
            }

            float[] vs = new float[pts.length * 3];
            for (int j = 0; j < pts.length; j++) {
                CurvePt p = pts[j];
                float sw = p.getStrokeWidth();

                vs[j * 3 + 0] = (float) p.x;
                vs[j * 3 + 1] = (float) p.y;
                vs[j * 3 + 2] = sw;

                if ( maxsw < sw ) {
                    maxsw = sw;
                }
                if ( firstFound && p.isCorner() ) {
                    // Point j sets bit j%32 of word j/32, so point 40 sets bit 8 of af[1].
                    af[j / 32] |= 1 << (j % 32);
                }
                partid = 0;
            }

            alist.add( vs );

            fc[i] = ps.getFillColor().getColor( resolver ).getRGB();
            ft[i] = ps.getAlpha();
            sc[i] = ps.getStrokeColor().getColor( resolver ).getRGB();
            st[i] = (ps.getStrokeWidth());
            // The short cast wraps draw orders outside -32768..32767; for example, 40000 becomes
            // -25536.
            cs[i] = (short) ps.getDrawOrder();
            os[i] = ps.getOpacity();

            orderSum += ps.getDrawOrder();

            firstFound = false;
        }

        // ------------------------------

        DDPathV2 p = new DDPathV2();

        p.drawData  = c.getDrawData();
        p.baseData  = c.getBaseData();
        p.drawData2 = dd2;
        p.pointCount = length;
        p.pivotManager = pivots;
        // Integer mean of the draw orders: orders 1 and 2 give 1. With no items the size is zero
        // and the division throws ArithmeticException.
        p.meanVertexCount = orderSum / alist.size();
        p.pointLists = alist;

        p.alphas        = ft;
        p.fillColors   = fc;
        // Stroke data is kept only if some point has a positive stroke width; otherwise both
        // stroke arrays are null.
        if ( maxsw > 0 ) {
            p.strokeColors  = sc;
            p.strokeWidths  = st;
        } else {
            p.strokeColors  = null;
            p.strokeWidths  = null;

        }

        p.pointCounts   = cs;
        p.opacities     = os;
        p.pointFlags    = af;
        p.closed        =  cflag;
        p.partIndex     = partid;
        return p;
    }






	@Override
	public void writeTo(BinaryWriter writer) throws Exception {
		super.writeTo(writer);

		writer.writeObject(drawData2);
        writer.writeInt(pointCount);
        writer.writeObject(pointLists);
		writer.writeObject(fillColors);
		writer.writeObject(strokeColors);
		writer.writeObject(alphas);
		writer.writeObject(strokeWidths);
        writer.writeObject(pointFlags);
        writer.writeBoolean(closed);
		writer.writeInt(partIndex);
	}


}
