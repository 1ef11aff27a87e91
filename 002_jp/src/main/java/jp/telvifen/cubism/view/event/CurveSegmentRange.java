/*
 * Holds the per-segment lengths of a whole curve, taken from CurveSegments.segmentLengths with 10,
 * and their sum. It also keeps a pair of point indices used to count corner points between them.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.CurveSegments;
import jp.lanlanex.grid.ptCurve.PointCurve;

class CurveSegmentRange {
	PointCurve curve;

	boolean reversed;
	int    startIndex;
	int    endIndex;
	double[] samples;
	double totalLength;

	public CurveSegmentRange(PointCurve curve, boolean reversed, int startIndex, int endIndex) {

		this.curve = curve;
		this.reversed = reversed;
		this.startIndex = startIndex;
		this.endIndex = endIndex;

		samples = CurveSegments.segmentLengths(curve, 10);

		for( int i = 0 ; i < samples.length; ++i)
			totalLength += samples[ i];
	}

	public double getTotalLength() {
		return totalLength;
	}

	/**
	 * The argument is ignored, and the stored array is returned.
	 */
	public double[] getSamples(int count) {
		return samples;
	}

	/** 開始・終了ポイントの間にある角ポイントの数 */
	public int countFlaggedPoints() {
		CurvePt[] pts = curve.getPoints();
		int len = 0;

		boolean isOpen = curve.isOpen();
		int sz = pts.length;
		double off = isOpen?0 : sz;

		// Index order does not matter: points strictly between the lower and higher index are
		// checked, so 5 and 2 check 3 and 4. The (i+sz)%sz wraps any index of sz or more back into
		// the array.
		int ep0 = startIndex < endIndex? startIndex : endIndex;
		int ep1 = startIndex >= endIndex? startIndex : endIndex;

		for( int i = ep0+1; i < ep1; ++i) {
			if(pts[(i+sz)%sz].isCorner())
				++len;
		}

		return len;
	}
}
