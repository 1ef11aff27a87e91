/*
 * Builds an exported path record from a set of point-shape fills and writes it out in binary.
 * create gathers the fills through PivotCollector. It takes the point count, corner bits and
 * closed state from the first fill, and stores each fill's points as x, y, stroke-width triples.
 * Per-fill colours, blur width, stroke order, draw order and opacity go into arrays indexed by
 * fill. readFrom writes the superclass data first, followed by these fields in a fixed order.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.model3Dp.parts.range.v2.PivotCollector;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;

public class DDPathV2 extends IDrawDataV2 {

	protected IDa.DrawData drawData2 = null ;
    protected int pointCount = 0;	// 主な頂点数
    protected ArrayList pathData;
    protected int[] fillColors = null;
    protected float[] widths ;
    protected int[] strokeColors ;
    protected int[] strokeFlags;
    protected int[] cornerFlags ;
    protected boolean closed = true;
    protected int extra ;
	
	protected HashMap cache = null ;
	
	/**
	 * 新しく作成する場合に使う。渡された引数で完成させる
	 */
	public static DDPathV2 create(DrawDataCreator dc, ParamLookup dp) {
		// 1.フィルデータを集める
		
		PivotManager m = new PivotManager();
		ArrayList pointData = new ArrayList();
		int weightSum = 0;
		IDa.DrawData drawData = null;
		HashSet D = new HashSet();
		
		int ptCount = 0, extra = 0, colorType;
		boolean firstFill = true;

		ArrayList list = new ArrayList();
		PivotCollector.collectPivots(dc.getInterpolatables(), list, m);
		
		// Every per-fill array below has one slot for each collected fill, in collection order.
		int count = list.size();
		
		int[] weightIds = new int[count];
		float[] weights = new float[count];
		int[] fillColors = new int[count];
		float[] widths = new float[count];
		int[] strokeColors = new int[count];
		int[] strokeFlags = new int[count];
		int[] cornerFlags = null;
		boolean closed = true;
		float maxStrokeWidth = 0;
		
		for (int i = 0; i < list.size(); i++) {
			DDPointShapeFill df = (DDPointShapeFill) list.get(i);
			PointCurve[] pc = df.getPointShape().getCurves();
			// Each fill must hold exactly one curve; any other count throws.
			if( pc.length != 1) {
				throw new RuntimeException("Not supported _" + pc.length);
			}
			CurvePt[] pt = pc[0].getPoints();
			
			// Only the first fill sets ptCount, the corner bits and closed; the point counts of
			// later fills are not compared with it.
			if( firstFill ){
				ptCount = pt.length;
				// One int per 32 points: 40 points need ceil(40/32) = 2 words, and point 35 sets
				// bit 3 of word 1.
				cornerFlags = new int[(int) Math.ceil( pt.length / 32.0)];
				closed     = !pc[0].isOpen(); 
			}
			if(drawData == null){
				// 複数クリッピングの場合も最初のもののみ
				IDa.DrawData[] drawDatas = df.getClipDataList();
				// The first fill that has clip data supplies it, and only its first entry is used;
				// later fills are skipped once drawData is set.
				drawData = drawDatas == null || drawDatas.length == 0 ? null : drawDatas[0];
				System.err.printf("export DDPathV2 does not support multiple clippping" + "\t\t\t\t\t" + "@@" + "DDPathV2" + "\n");
			}
			
			// Point k of a fill is stored at 3k (x), 3k+1 (y) and 3k+2 (stroke width).
			float[] carray = new float[pt.length * 3];
			for (int i1 = 0; i1 < pt.length; i1++) {
				CurvePt p = pt[i1];
				float w = p.getStrokeWidth();
				carray[i1 * 3 + 0] = (float) p.x;
				carray[i1 * 3 + 1] = (float) p.y;
				carray[i1 * 3 + 2] = w;
				if(maxStrokeWidth < w){
					maxStrokeWidth = w;
				}

				if( firstFill ){
					if( p.isCorner() ){
						cornerFlags[i1/32] |= 1 << (i1%32);
					}
				}
				extra = 0;
			}
			
			pointData.add( carray );
			
			fillColors[i] = df.getPaintColor().resolve(dp).getRGB();
			
			widths[i] = df.getBlurWidth();
			strokeColors[i] = df.getStrokeColor().resolve(dp).getRGB();
			strokeFlags[i] = df.getStrokeDrawOrder();

			weightIds[i] = (short) df.getDrawOrder();
			weights[i] = df.getOpacity();

			weightSum += df.getDrawOrder();

			firstFill = false;
		}
		DDPathV2 path = new DDPathV2();

		path.drawData = dc.getDrawData();
		path.baseData = dc.getBaseData();
		path.drawData2 = drawData;
		path.pointCount = ptCount;
		path.pivots = m;

		// Integer division: draw orders 3 and 4 give 7 / 2 = 3. If no fills were collected, this
		// throws ArithmeticException.
		path.avgWeight = weightSum / pointData.size();
		path.pathData = pointData;

		path.widths = widths;
		path.fillColors = fillColors;
		// The stroke arrays are kept only when some point across all the fills has a stroke width
		// above 0.
		if( maxStrokeWidth > 0){
			path.strokeColors = strokeColors;
			path.strokeFlags = strokeFlags;
		} else {
			// ストローク幅が0なら出力しない
			path.strokeColors = null;
			path.strokeFlags = null;
		}

		path.weightIds = weightIds;
		path.weights = weights;
		path.cornerFlags = cornerFlags;
		path.closed = closed;
		path.extra = extra;
		
		return path;
	}

	
	
	@Override
	public void readFrom(BinaryWriter   b) throws IOException {
		super.readFrom(b);

		// This order must match the order used when the data is read back.
		b.writeObject(drawData2);
		b.writeInt(pointCount);
		b.writeObject(pathData);
		b.writeObject(fillColors);
		b.writeObject(strokeColors);
		b.writeObject(widths);
		b.writeObject(strokeFlags);
		b.writeObject(cornerFlags);
		b.writeBoolean(closed);
		b.writeInt(extra);
	}
}
