/*
 * Sums the per-segment lengths CurveSegments.segmentLengths gives for a whole PointCurve and
 * counts corners between two stored point indexes. The curve, flag and index pair are kept as
 * given; only countCornersBetween reads the indexes.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.CurveSegments;
import jp.lanlanex.grid.ptCurve.PointCurve;

class SegmentSamplerAlt {
	PointCurve curve;
	boolean closed;
	int startIndex;
	int endIndex;
	double[] samples;
	double totalLength;

	public SegmentSamplerAlt(PointCurve curve_, boolean closed_, int startIndex_, int endIndex_) {
		curve = curve_;
		closed = closed_;
		startIndex = startIndex_;
		endIndex = endIndex_;

		samples = CurveSegments.segmentLengths(curve, 10);
		for(int i = 0; i < samples.length; i++) {
			totalLength += samples[i];
		}
	}

	public double getTotalLength() {
		return totalLength;
	}

	public double[] getSamples(int startPoint) {
		return samples;
	}

	public int countCornersBetween() {
		int nc = 0;

		CurvePt pt[] = curve.getPoints();

		boolean open = curve.isOpen();
		int ptLen = pt.length;
		double len = open ? 0 : ptLen;
		// s and e are the smaller and larger index, so the count covers s+1 to e-1; for 1 and 4
		// that is points 2 and 3, taken modulo the point count.
		int s = startIndex < endIndex ? startIndex : endIndex;
		int e = startIndex >= endIndex ? startIndex : endIndex;
		for(int i = s + 1; i < e; i++) {
			if(pt[(i + ptLen) % ptLen].isCorner()) {
				nc++;
			}
		}
		return nc;
	}
}
