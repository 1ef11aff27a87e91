/*
 * Builds a polyline from an optional start point, a list of CurvePt and an optional end point,
 * measures its straight segments, and maps a fraction of the total length to a point. The
 * constructor copies every input point, converts only the two end points through the param set,
 * and sums the segment lengths. It then hands the points to a PointCurve, removes duplicates,
 * adjusts it and counts its corners. getPointAt and the getters read what the constructor stored.
 */
package jp.telvifen.cubism.view.event;

import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointCurveAdjuster;

public class ArcLengthCurve {
	CurvePt points[];
	double segmentLengths[];
	double totalLength;
	boolean closed;
	PointCurve curve;
	PointCurve resampledCurve;
	int cornerCount;

	public ArcLengthCurve(Act_BrushDraw_reshape.TempParamSet paramSet, ArrayList l, boolean mainLine, boolean closed_, CurvePt from, CurvePt to) {
		this.closed = closed_;

		int nptmax = l.size() + (from != null ? 1 : 0) + (to != null ? 1 : 0);
		points = new CurvePt[nptmax];

		int np = 0;

		// The conversion is applied to a new CurvePt, so the caller's from object is not passed to
		// toLogical; list entries are copied without conversion.
		if(from != null) {
			CurvePt copy = new CurvePt(from);
			paramSet.toLogical(copy, copy);
			points[np++] = copy;
		}

		for(int i = 0; i < l.size(); i++) {
			points[np++] = new CurvePt((CurvePt)l.get(i));
		}

		if(to != null) {
			CurvePt copy = new CurvePt(to);
			paramSet.toLogical(copy, copy);
			points[np++] = copy;
		}

		int np2 = points.length;

		// With closed_ false the loop runs np2 times and its last step reads index np2 % np2 = 0,
		// adding the segment from the last point back to the first; with closed_ true only np2 - 1
		// consecutive segments are measured. For (0,0),(3,0),(3,4) that is 3+4+5 = 12 or 3+4 = 7.
		int nSeg = (closed_ ? np2 - 1 : np2);

		segmentLengths = new double[nSeg];

		if(np2 >= 1) {

			CurvePt last = points[0];
			for (int i = 1; i < nSeg + 1; i++) {
				CurvePt p = points[(i + np2) % np2];
				double len = p.distance(last);
				totalLength += len;
				segmentLengths[i - 1] = len;
				last = p;
			}
		}

		curve = new PointCurve();
		curve.setOpen(this.closed);
		curve.setPoints(points);


		try {

			// resampledCurve is taken before duplicate removal and adjustment, and the segment
			// lengths above were measured before them too.
			resampledCurve = (PointCurve) curve.getValue();

			PointCurveAdjuster.removeDuplicatePoints(curve);

			{
				float flatFactor = paramSet.computeFlattenParam(new Bounds(curve.toPath().getBounds2D()));
				float lw2 = paramSet.computePixelLogicalSize();

				PointCurveAdjuster.adjustCurve(curve, flatFactor, lw2);
			}

			CurvePt pt[] = curve.getPoints();

			cornerCount = 0;
			for (int i = 0; i < pt.length; i++) {
				if (pt[i].isCorner()) {
					cornerCount++;
				}
			} // 角のカウント

		} catch (Exception we) {
			we.printStackTrace();
		}
	}

	public int getCornerCount() {
		return cornerCount;
	}

	public double getTotalLength() {
		return totalLength;
	}

	public double[] getSegmentLengths(int cornerStart) {
		return segmentLengths;
	}

	/**
	 * curLen is a fraction of totalLength, not a distance. With segments 3 and 4, 0.5 passes 3/7
	 * and lands on the second segment at t = (0.5 - 3/7) / (1 - 3/7) = 0.125; a value of 1 or more
	 * returns the last point.
	 */
	public Point2 getPointAt(double curLen) {
		double factor = curLen;

		double pLen = totalLength;

		double lp = 0;
		double ll = 0;
		for(int i = 0; i < segmentLengths.length; i++) {
			ll += segmentLengths[i];

			double lq = ll / pLen;
			if(lq > factor) {
				return (Point2) points[i].interpolate(points[(i + 1) % points.length], (factor - lp) / (lq - lp));
			}
			lp = lq;
		}
		return points[points.length -1];
	}

}
