/*
 * Simplifies and evens out a polyline curve in place. adjustCurve first marks sharp turns as
 * corners. It then repeatedly deletes interior points whose removal changes the path from toPath
 * by less than a threshold, and then repeatedly splits segments longer than a length threshold at
 * their midpoint on that path. Deletion and splitting both rank points with SegmentRank, and every
 * edit replaces curve.points through removePoint or insertPoint, so each loop re-reads the array
 * after a change. removeDuplicatePoints separately collapses runs of identical consecutive points.
 */
package jp.lanlanex.grid.ptCurve;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import a.Translator;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.path.PathSegment;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class PointCurveAdjuster
{
	/**
	 * Read once at class load; it gates the diagnostic prints below.
	 */
	static boolean debugEnabled
			= DebugUtil.isDeveloperMode();

	// 曲線近似する時の、最大頂点移動距離
	public static double distanceLimit = 100;

	/**
	 * Multiplier in the point-removal threshold of adjustCurve, so raising it lets more points be
	 * deleted.
	 */
	static double curvatureWeight = 6;
	/**
	 * Multiplier in the segment-length threshold of adjustCurve, so raising it leaves longer
	 * segments unsplit.
	 */
	static double lengthWeight = 10;

	static {
		//
		// Debug context
		//
		if(DebugUtil.isDeveloperMode())
		{
			// Registered only in developer mode; each listener writes straight into its static
			// weight, so the next adjustCurve call uses the new value.
			PropertyEditor frame = PropertyEditor.getInstance();

			frame.addProperty(
				new DoubleSliderEditor( Translator.tr2("CUBI-1170"),
					curvatureWeight, 1.0, 20.0, 1,
					new ValueListener() {
						@Override
                        public void valueChanged(ValueEvent e)
						{
							curvatureWeight = ((Double)e.getValue()).doubleValue();
						}
					}
				)
			);

			frame.addProperty(
				new DoubleSliderEditor( Translator.tr2("CUBI-1171"),
					lengthWeight, 1.0, 20.0, 1,
					new ValueListener() {
						@Override
                        public void valueChanged(ValueEvent e)
						{
							lengthWeight = ((Double)e.getValue()).doubleValue();
						}
					}
				)
			);
		}
	}

	//==============================================================
	// <static /> Path Cache
	//==============================================================
	static String dirName = Translator.tr2("CUBI-1172");
	static File cacheDir = new File(Translator.tr2("CUBI-1173")+dirName);

	//==============================================================
	// <static>Parameter of Optimization </static>
	//==============================================================
	final static double angleTolerance = 20 * MathUtil.degToRad;
	final static double wideAngle = 45 * MathUtil.degToRad;
	// angle limit of the turn next to a corner point
	final static double turnLimit = 60 * MathUtil.degToRad;
	// base cost of a corner
	final static double baseCost = 30 * MathUtil.degToRad;

	//--------------------------------------------------------------
	// Basic function of adjusting
	//--------------------------------------------------------------
	/**
	 *  Find overlaped points, 
	 *  and leave only one if they exist
	 *  And close the contour
	 */
	static public boolean removeDuplicatePoints(PointCurve curve)
	{
		boolean result = false;

		boolean open = curve.open;
		CurvePt pts[] = curve.points;
		int np = pts.length;

		// At first, check duplicated point is existed or not.
		//   If not, just leave.
		if(np == 0) return false;

		// For a closed curve the scan runs one step past the end so that i % np wraps to 0 and the
		// last-to-first pair is also compared; with np 4 it checks (0,1), (1,2), (2,3), (3,0).
		int max = open ? np : np + 1;
		boolean found = false;

		CurvePt current = pts[0];
		for(int i = 1; i < max; i++)
		{
			CurvePt another = pts[i % np];
			if(current.x == another.x && current.y == another.y)
			{
				found = true; break;
			}
			current = another;
		}

		if(found)
		{
			// Each point is compared with the last kept one, so a run of equal consecutive points
			// collapses to its first member and point 0 is always kept.
			ArrayList<CurvePt> newArray = new ArrayList<CurvePt>();
			newArray.add(pts[0]);
			for(int i = 1; i < np; i++)
			{
				current = newArray.get(newArray.size() - 1);

				CurvePt another = pts[i % np];
				if(current.x != another.x || current.y != another.y)
				{
					newArray.add(another);
				}
			}

			// The rebuild loop never compares the last point with the first, so the closing pair
			// of a closed curve is handled here.
			if(!open && newArray.size() > 1)
			{
				// Remove the last point if it overlaps the first one
				CurvePt first = newArray.get(0);
				CurvePt last = newArray.get(newArray.size() - 1);
				if(last.x == first.x && last.y == first.y)
				{
					newArray.remove(newArray.size() - 1);
				}

				if(debugEnabled)
					System.err.printf(
						"same !!!\t\t\t\t\t@@PointCurve_adjust\n");
			}

			// replace array
			CurvePt pts2[] = newArray.toArray(new CurvePt[0]);
			curve.setPoints(pts2);
			result = true;


		}
		// checkPoints runs whether or not anything changed.
		curve.checkPoints();
		return result;
	}

	//--------------------------------------------------------------
	// optimize curve
	//--------------------------------------------------------------
	/**
	 * 折線近似を、ひとつの曲線で可能な程度縮める
	 */
	public static boolean adjustCurve(
		PointCurve curve, float scale, float zoom)
	{
		boolean result = false;
		curve.checkPoints();
		// Corners are marked before deletion because removeLowErrorPoints skips corner points,
		// which keeps them from being removed.
		result = markCorners(curve, zoom);

		curve.checkPoints();
		
		// 頂点削除
		result |= removeLowErrorPoints(curve, (1) * (scale * scale) * 0.01 * curvatureWeight * 0.003);
		curve.checkPoints();

		// 密度調整
		result |= subdivideLongSegments(curve, (0.25) * scale * lengthWeight * 0.1);
		curve.checkPoints();
		
		return result;
	}

	/**
	 * 長い線分を分割し、点密度の偏りを解消
	 */
	public static boolean subdivideLongSegments(PointCurve curve, double err)
	{
		boolean result = false;
		// Each pass splits at most one segment and starts over, because insertPoint replaces the
		// array and shifts every later index. The loop ends when no segment exceeds err or
		// rankAllSegments returns null.
		while(true)
		{
			int count = 0;
			CurvePt pts[] = curve.points;

			SegmentRank iArray[] = rankAllSegments(curve);
			if(iArray == null) break;

			subdivide: {
				// Entries are scanned from the largest prev + next sum downward, and the first one
				// whose following segment exceeds err is split; this need not be the longest
				// segment.
				for(int i = iArray.length - 1; i >= 0; i--)
				{
					if(iArray[i].next > err)
					{
						// Segments are rebuilt from the current path so the new point lies on the
						// curve rather than on the straight chord; the segment index is used as
						// the index of its start point.
						PathSegment segments[] = PathSegment.fromPath(
										curve.toPath());

						// 一番長い線分IDを
						int index = iArray[i].index;
						Point2 p = segments[index].evaluate(0.5, null);
						CurvePt pt = new CurvePt(p.x, p.y);
						// The new stroke width is the mean of its two neighbours; the modulo
						// covers the closing segment of a closed curve.
						pt.strokeWidth = (pts[index].strokeWidth
								+ pts[(index + 1) % pts.length].strokeWidth) * 0.5f;
						insertPoint(curve, pt, index + 1);
						result = true;
						count++;
						break subdivide;
					}
				}
				// This is reached only when no entry exceeded err, and it ends the outer loop.
				break;
			}
		}
		return result;
	}

	//--------------------------------------------------------------
	// marking corners
	//--------------------------------------------------------------
	/**
	 * 折線近似の折れ曲がり点（角）取得
	 */
	private static boolean markCorners(PointCurve curve, double zoom)
	{
		CurvePt pts[] = curve.points;
		boolean result = false;

		ArrayList<CurveCorner> list = new ArrayList<CurveCorner>();

		// whole
		boolean open = curve.open;
		int np = pts.length;
		// On open curves two points are skipped at each end, since a candidate needs two
		// neighbours on each side.
		int i0 = open ? 2 : 0;		int i1 = open ? np - 2 : np;

		CurvePt pt, pt0, pt1, next0, next1;
		int iBefore, iAfter, iNext0, iNext1;
		for(int i = i0; i < i1; i++)
		{
			Vector2d vBefore, vAfter, vNext0, vNext1;

			// current point
			if(i == 6) i = 6;

			pt = pts[i];

			// neighbor points
			iBefore = findBackwardNeighbor(pts, i, open, zoom);
			iAfter = findForwardNeighbor(pts, i, open, zoom);
			if(iBefore < 0 || iAfter < 0) continue;
			pt0 = pts[iBefore];
			pt1 = pts[iAfter];
			double dist0 = pt0.distance(pt) * zoom;
			double dist1 = pt1.distance(pt) * zoom;

			// if not exsisting near point, just skip
			if(dist0 > 100 && dist1 > 100) continue;

			// if nothing various, just skip
			vAfter = new Vector2d(pt, pt0);
			vBefore = new Vector2d(pt, pt1);
			if(AngleUtil.absAngleDiff(vAfter, vBefore)
					> Math.PI - angleTolerance)
				continue;

			// the secondary point
			iNext0 = findBackwardNeighbor(pts, iBefore, open, zoom);
			iNext1 = findForwardNeighbor(pts, iAfter, open, zoom);
			if(iNext0 < 0 || iNext1 < 0) continue;
			next0 = pts[iNext0];
			next1 = pts[iNext1];

			// make vector
			vNext0 = new Vector2d(pt0, next0);
			vNext1 = new Vector2d(pt1, next1);

			// the turn at each neighbor point
			double turn0 = AngleUtil.signedAngleDiff(vAfter, vNext0);
			double turn1 = AngleUtil.signedAngleDiff(vBefore, vNext1);

			if(Math.abs(turn0) > turnLimit || Math.abs(turn1) > turnLimit)
				continue;

			// the angle between the front and the back line
			double A = Math.PI - AngleUtil.absAngleDiff(
				Math.atan2(vAfter.y, vAfter.x) + turn0,
				Math.atan2(vBefore.y, vBefore.x) + turn1);

			// B is the angle A must beat. With turns of 5 and 10 degrees it is 30 + 2 * 15 = 60
			// degrees, and the stored cost is A - B.
			double B = baseCost + (Math.abs(turn0) + Math.abs(turn1)) * 2;

			// there is a corner
			if(B < A)
			{
				list.add(new CurveCorner(i, A - B));
				result = true;
			}
		}
		if(result)
		{
			// among neighboring candidates, mark the one with the highest cost
			int size = list.size();
			for(int k = 0; k < size; k++)
			{
				CurveCorner entry = list.get(k);
				int base = entry.index;
				int chosen = base;
				double champion = entry.cost;
				int lastIndex = base;

				inner:
					{
						for(int m = k + 1; m < size; m++)
						{
							CurveCorner entry2 = list.get(m);
							if(entry2.index > lastIndex + 3) {
								break inner;
							}

							if(entry2.cost > champion)
							{
								champion = entry2.cost;
								chosen = entry2.index;
							}
							k = m;
							lastIndex = entry2.index;
						}
					}

				pts[chosen].setCorner(true);

			}
		}
		return result;
	}

	//--------------------------------------------------------------
	/**  Calculate the closest existing point 
	 *  in forward direction
	 */
	private static int findForwardNeighbor(
		CurvePt pts[], int index, boolean open, double coef)
	{
		// The walk runs forward from index, wrapping for closed curves, and returns the first
		// point whose Manhattan distance divided by coef rounds to 4 or more, that is at least 3.5
		// * coef away; with coef 2 that is 7 units. It returns -1 if no point qualifies, or on an
		// open curve once the walk would wrap.
		int np = pts.length;

		CurvePt from = pts[index];
		for(int i = 1; i < np; i++)
		{
			int j = (index + i) % np;

			if(open && j < index) return -1;
			CurvePt to = pts[j];

			double dist = Math.abs(from.x - to.x) + Math.abs(from.y - to.y);

			int weight = (int)(0.5 + (dist / coef));

			if(weight >= 4) return j;
		}
		return -1;
	}

	/**  Calculate the closest existing point 
	 *  in backward direction
	 */
	private static int findBackwardNeighbor(
		CurvePt pts[], int index, boolean open, double coef)
	{
		// This mirrors findForwardNeighbor walking backward; on an open curve a j above index
		// means the walk has passed point 0.
		int np = pts.length;

		CurvePt from = pts[index];
		for(int i = 1; i < np; i++)
		{
			int j = (index - i + np) % np;
			if(open && j > index) return -1;
			CurvePt to = pts[j];

			double dist = Math.abs(from.x - to.x) + Math.abs(from.y - to.y);

			int weight = (int)(0.5 + (dist / coef));
			if(weight >= 4) return j;
		}
		return -1;
	}

	//--------------------------------------------------------------
	// Remove the point include curve lower error
	//--------------------------------------------------------------
	/**
	 *  Delete low error point.
	 *     @return if point was deleted, return true
	 */
	public static boolean removeLowErrorPoints(
		PointCurve curve, double pixelDiff)
	{
		boolean result = false;
		// Each pass deletes at most one point and then re-ranks, because removePoint shifts the
		// indices held in the old ranking.
		mainRoop: while(true)
		{
			CurvePt pts[] = curve.points;

			SegmentRank iArray[] = rankSegments(curve);
			if(iArray == null) break;


			int len = iArray.length;

			// Candidates are tried in ascending order of summed adjacent lengths, so points in the
			// densest stretches go first; the first with error under pixelDiff is removed.
			for(int j = 0; j < len; j++)
			{
				int i = iArray[j].index;

				// Corner points and points flagged lineToNext are never deleted.
				if(pts[i].corner || pts[i].lineToNext) continue;

				double error = 0;
				try {
					error = measureError(curve, i);

					if(error < pixelDiff)
					{
						// Delete
						removePoint(curve, i);
						result = true;
						continue mainRoop;
					}

				}
				catch(RuntimeException e)
				{
					// A failed consistency check in measureError only skips that point; the pass
					// goes on with the next candidate.
					e.printStackTrace();
					continue;
				}
			}
			// No candidate qualified in a full pass, so the loop ends.
			break;
		}
		return result;
	}

	//--------------------------------------------------------------
	/**
	 * Get the largest error of {at each point,
	 * at the middle point of adjoin segment,
	 * at the middle point of non-adjoin segment}
	 * caused by removing point index #i
	 */
	private static double measureError(PointCurve curve, int index)
	{
		// np2 counts the wrap-around of a closed curve as one extra slot for the range check
		// below.
		final int np1 = curve.points.length;
		final int np2 = curve.open ? np1 : np1 + 1;

		// If both neighbours coincide, removing the point would leave a zero-length segment, so it
		// gets the largest error and is not deleted.
		if(index > 0 && index < np2 - 1)
		{
			CurvePt pt0 = curve.points[index - 1];
			CurvePt pt1 = curve.points[(index + 1) % np1];

			if(pt0.x == pt1.x && pt0.y == pt1.y)
			{
				if(debugEnabled && DebugUtil.isDeveloperMode())
					System.out.println("skip / gosa()@PointCurve_adjust");
				return Double.MAX_VALUE;
			}
		}

		// The copy drops the point but keeps open and type, so both paths are built the same way,
		// and curve itself is left unchanged.
		PointCurve smaller = new PointCurve();
		smaller.points = (CurvePt[])ArrayUtil.removeAt(curve.points, index);
		smaller.open = curve.open;
		smaller.type = curve.type;

		LDPath bigPath = curve.toPath();
		LDPath smallPath = smaller.toPath();

		PathSegment bigLines[] = PathSegment.fromPath(bigPath);
		PathSegment smallLines[] = PathSegment.fromPath(smallPath);

		// line1 and line2 are the big path's segments entering and leaving the point, and line3 is
		// the single segment that replaces both in the smaller path.
		PathSegment line1 = bigLines[(index - 1 + bigLines.length) % bigLines.length];
		PathSegment line2 = bigLines[index];
		PathSegment line3 = smallLines[(index - 1 +
							smallLines.length) % smallLines.length];

		Point2 q1 = new Point2(),q2 = new Point2();

		line1.evaluate(0.0, q1);
		line3.evaluate(0.0, q2);

		double epsilon = 0.0001;

		// line3 must start where line1 starts and end where line2 ends, within 0.0001, or the
		// segment indices do not line up and a RuntimeException ends the measurement.
		if(!CircleSolver.isNear(q1, q2, epsilon))
			throw new RuntimeException("Illegal state :" + "_" + q1 + " " + "/// " +q2);

		line2.evaluate(1.0, q1);
		line3.evaluate(1.0, q2);


		if(!CircleSolver.isNear(q1,q2, epsilon))
			throw new RuntimeException("Illegal state :" + "_" + q1 + " " + "/// " +q2);

		double error = 0;

		line1.getEnd(q1);
		ArrayList<Point2> samples = new ArrayList<Point2>();
		// The samples are the removed point itself (line1's end) and line1's midpoint; each
		// contributes its squared distance to line3.
		samples.add(line1.getEnd((Point2)null));

		// Pick up the middle point of segment, and calculate the closest segment
		int subdivide = 1;
		for(int j = 0; j < subdivide; j++)
		{
			samples.add(line1.evaluate((j + 1.0) / (subdivide + 1), null));
		}
		for(Point2 q : samples)
		{
			double d2 = distanceToShape(line3, q);
			if(d2 > error) error = d2;
		}

		// difference from the segment before the deleted point
		if(curve.open)
		{
			int i = index - 2;
			if(i >= 0)
			{
				double d = CircleSolver.squaredDistance(
								bigLines[i].evaluate(0.5, null),
								smallLines[i].evaluate(0.5, null));
				if(d > error) error = d;
			}
		}
		else
		{
			int i = (index - 2 + smallLines.length) % smallLines.length;
			if(i >= 0)
			{
				double d = CircleSolver.squaredDistance(
								bigLines[(index - 2 + bigLines.length) % bigLines.length].evaluate(0.5, null),
								smallLines[i].evaluate(0.5, null));
				if(d > error) error = d;
			}
		}

		// difference from the segment after the deleted point
		if(curve.open)
		{
			// On an open curve, removing the second-to-last point leaves no following segment, so
			// this comparison is skipped.
			int i = index;
			if(i < smallLines.length) {
				double d = CircleSolver.squaredDistance(bigLines[i + 1].evaluate(0.5, null), smallLines[i].evaluate(0.5, null));
				if(d > error) error = d;
			}
		}
		else
		{
			int i = (index + smallLines.length) % smallLines.length;
			if(i < smallLines.length) {
				double d = CircleSolver.squaredDistance(
								bigLines[(index + 1) % bigLines.length].evaluate(0.5, null),
								smallLines[i].evaluate(0.5, null));
				if(d > error) error = d;
			}
		}

		return error;
	}

	//--------------------------------------------------------------
	/**
	 * Return the smallest distance between q and
	 * the sample points on the segment
	 */
	static double distanceToShape(PathSegment line, Point2 q)
	{
		// The result is a squared distance to the nearest of 12 samples on the segment (both ends
		// and t = k/11 for k from 1 to 10), so it can exceed the true distance.
		double min2 = CircleSolver.squaredDistance(line.getStart(null), q);
		double d2 = CircleSolver.squaredDistance(line.getEnd((Point2)null), q);
		if(d2 < min2) min2 = d2;

		int subdivide = 10;
		for(int j = 0; j < subdivide; j++)
		{
			d2 = CircleSolver.squaredDistance(line.evaluate((j + 1.0) / (subdivide + 1.0), null), q);
			if(d2 < min2) min2 = d2;
		}
		return min2;
	}

	//--------------------------------------------------------------
	// Delete / Insert
	//==============================================================
	static void removePoint(PointCurve curve, int index)
	{
		// The array is replaced rather than edited, so any held array or index must be re-read
		// afterwards.
		curve.points = (CurvePt[])ArrayUtil.removeAt(curve.points, index);
	}

	//--------------------------------------------------------------
	static void insertPoint(PointCurve curve, CurvePt pt, int index)
	{
		curve.points = (CurvePt[])ArrayUtil.insertElement(curve.points, pt, index);
	}

	//--------------------------------------------------------------
	public static SegmentRank[] rankSegments(PointCurve curve)
	{
		CurvePt pts[] = curve.points;

		int np = pts.length;

		// Closed curves of three or fewer points are not ranked, so deletion never reduces a
		// closed curve below three points.
		if(!curve.open && np <= 3) return null;

		// Open curves rank only interior points, so their endpoints are never removal candidates.
		int i0 = curve.open ? 1 : 0;
		int i1 = curve.open ? np - 1 : np;
		if(i0 >= i1) return null;

		float last = -1;

		SegmentRank[] iArray = new SegmentRank[i1 - i0];
		for(int i = i0; i < i1; i++)
		{
			CurvePt pt = pts[i % np];
			CurvePt next = pts[(i + 1) % np];

			// The first entry's previous length is measured to the point before i0, wrapping to
			// the last point on a closed curve, and later entries reuse the prior iteration's
			// length.
			if(i == i0) last = (float)CircleSolver.distance(
							pts[(i0 - 1 + np) % np], pt);
			float dist = (float)CircleSolver.distance(pt, next);

			// For example, an open line with points at x = 0, 1, 4 gives one entry, for index 1,
			// with prev 1, next 3 and key 4.
			iArray[i - i0] = new SegmentRank(i, last, dist);
			last = dist;
		}

		// The sort is ascending by prev + next, and equal keys keep array order because
		// Arrays.sort on objects is stable.
		Arrays.sort(iArray);

		return iArray;
	}

	//--------------------------------------------------------------
	public static SegmentRank[] rankAllSegments(PointCurve curve)
	{
		CurvePt pts[] = curve.points;

		int np = pts.length;

		if(!curve.open && np <= 3) return null;

		// Unlike rankSegments, open curves include index 0 so their first segment can be split;
		// its prev is measured to the last point by wrap-around and only affects sorting.
		int i0 = curve.open ? 0 : 0;
		int i1 = curve.open ? np - 1 : np;
		if(i0 >= i1) return null;

		float last = -1;

		SegmentRank[] iArray = new SegmentRank[i1 - i0];
		for(int i = i0; i < i1; i++)
		{
			CurvePt pt = pts[i % np];
			CurvePt next = pts[(i + 1) % np];

			if(i == i0) last = (float)CircleSolver.distance(
							pts[(i0 - 1 + np) % np], pt);
			float dist = (float)CircleSolver.distance(pt, next);

			iArray[i - i0] = new SegmentRank(i, last, dist);
			last = dist;
		}

		Arrays.sort(iArray);

		return iArray;
	}

	//--------------------------------------------------------------
	/**
	 * Point index ranked by the lengths of its previous and next segments
	 */
	static class SegmentRank implements Comparable
	{
		/**
		 * The sort key is the sum of the previous and next segment lengths.
		 */
		float key;

		float prev, next;
		int index;

		SegmentRank(int index, float prev, float next)
		{
			this.index = index;
			this.key = prev + next;
			this.prev = prev;
			this.next = next;
		}

		/**
		 * Ordering uses key alone, so different points with equal sums compare as equal.
		 */
		public int compareKey(SegmentRank other)
		{
			if(key == other.key) return 0;
			return key < other.key ? -1 : 1;
		}

		@Override
		public String toString() {return "[" + index + "] : " + key;}

		@Override
		public int compareTo(Object other) {
			return compareKey((SegmentRank)other);
		}
	}

}
//class
