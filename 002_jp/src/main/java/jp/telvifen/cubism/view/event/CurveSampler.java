/*
 * Turns a drag stroke, optionally framed by a start point and an end point from the edited curve,
 * into a polyline that can be sampled by fraction of its length. The constructor copies the
 * points, maps the anchors through toLocal and measures each segment. It also builds a PointCurve
 * from the same points, adjusts it with the editor's flatten and pixel settings, and counts its
 * corner points. reshapeCurve uses pointAt to place the curve's points.
 */
package jp.telvifen.cubism.view.event;

import java.util.ArrayList;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.cubism.view.event.CurveEditTool.CurveEditParams;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointCurveAdjuster;

public class CurveSampler {
	double totalLength;
	double[] segmentLengths;
	CurvePt[] points;
	boolean closed;

	PointCurve curve;
	PointCurve resultCurve;

	int count;

	public int getCount() {
		return count;
	}

	public CurveSampler(CurveEditParams p, ArrayList pointList, boolean isOpen, boolean closeFirstToSelectedPoint,
						CurvePt startPoint, CurvePt endPoint) {

		this.closed = closeFirstToSelectedPoint;

		int cnt = pointList.size();
		points = new CurvePt[cnt + (startPoint != null ? 1 : 0) + (endPoint != null ? 1 : 0) ];

		int pos = 0;

		if (startPoint != null) {
			CurvePt localStart = new CurvePt(startPoint);
			p.toLocal(localStart, localStart);
			points[ pos++] = localStart;
		}

		for( int i = 0; i < cnt; i++)
			points[ pos++] = new CurvePt( (CurvePt)pointList.get(i) );

		if (endPoint != null) {
			CurvePt localEnd = new CurvePt(endPoint);
			p.toLocal(localEnd, localEnd);
			points[ pos++] = localEnd;
		}

		cnt = points.length;

		// With the flag set there are cnt-1 segments. Without it there are cnt, the last joining
		// the final point back to the first through the modulo; for example, 4 points give 3 or 4
		// lengths.
		int samples = closeFirstToSelectedPoint ? cnt-1 : cnt;
		segmentLengths = new double[ samples];

		if(cnt >= 1) {
			CurvePt last = points[ 0];
			CurvePt pt;
			double dx;
			double dy;
			for( int i = 1; i < (samples+1); i++) {
				pt = points[(i + cnt) % cnt];
				dx = pt.x - last.x;
				dy = pt.y - last.y;

				totalLength += (segmentLengths[ i-1] = Math.sqrt(dx*dx + dy*dy));

				last = pt;
			}
		}

		curve = new PointCurve();
		curve.setOpen( closeFirstToSelectedPoint );
		curve.setPoints(points);

		try {
			// The copy is taken before removeDuplicatePoints and adjustCurve run on curve.
			resultCurve = (PointCurve)curve.copy();

			PointCurveAdjuster.removeDuplicatePoints(curve);
			float dParam = p.fetchFlattenParam( curve.getBounds().toRectangle() );
			float length = p.fetchPixelLogicalSize();
			PointCurveAdjuster.adjustCurve(curve, dParam, length);
			CurvePt[] adjusted = curve.getPoints();

			// 調整後のカーブの角ポイントを数える
			count = 0;
			for(int i = 0 ; i < adjusted.length ; ++i){
				if( adjusted[i].isCorner())
					++count;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public double getTotalLength() {
		return totalLength;
	}

	/**
	 * The argument is ignored, and the internal array is returned, not a copy.
	 */
	public double[] getSegmentLengths(int count) {
		return segmentLengths;
	}

	/**
	 * Walks the running length as a fraction of the total and interpolates in the first segment
	 * that passes value. For example, with lengths 1 and 3 and value 0.5, 0.25 does not pass but
	 * 1.0 does, so t = (0.5-0.25)/(1-0.25) = 1/3 between points 1 and 2. Values of 1 or more, and
	 * a zero total, fall through to the last point.
	 */
	public UndoablePoint pointAt(double value) {

		double total = totalLength;
		double pos = 0;
		double lastPos = 0;
		int i;

		for( i = 0; i < segmentLengths.length; ++i) {
			pos += segmentLengths[ i];
			if( (pos/total) > value)
				return points[ i].lerp( (UndoablePoint)points[(i + 1) % points.length], (value-lastPos) / ( (pos/total) - lastPos));
			lastPos = pos/total;
		}

		return points[ points.length-1];
	}
}
