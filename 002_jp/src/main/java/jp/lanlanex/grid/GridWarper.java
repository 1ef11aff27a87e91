/*
 * Maps grid coordinates (u, v) to global points and back, extending the wrapped IGrid beyond its
 * unit square. build samples the grid at nine points and fits an affine frame (origin, xAxis,
 * yAxis) whose unit square roughly matches the grid. evalPoint divides the range -2..3 into nine
 * cells: the middle one uses the grid itself, and the eight around it use boxes or lazily built
 * Bezier sub-grids whose outer corners come from the affine frame. Beyond that range only the
 * affine frame is used. modelToGrid inverts this by searching the same sub-grids, so every call
 * needs a build that finished without throwing.
 */
package jp.lanlanex.grid;

import java.util.HashMap;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.bezierGrid.BezierPt;
import jp.lanlanex.grid.boxGrid.Box;
import jp.lanlanex.grid.compositeGrid.CompositeGrid;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.util.DebugUtil;

public class GridWarper {
	IGrid grid;
	Point2 center;
	Point2 origin;
	Vector2d xAxis;
	Vector2d yAxis;
	double extentX = 0;
	double extentY = 0;

	/**
	 * Time of the last build, passed to grid.isActive by refresh to decide whether to rebuild.
	 */
	long lastBuildTime;

	/**
	 * Keyed by (tu << 4) + tv, so corner (1,1) is stored under 17. Only build writes to this map
	 * in the code here.
	 */
	HashMap pointCache = new HashMap();
	/**
	 * One slot per cell of the 3x3 layout, indexed row*3+col with the row taken from v. Slot 4 is
	 * the original grid and is never filled. Slots are filled lazily by getSubGrid and cleared on
	 * each build.
	 */
	IGrid[] subGrids = new IGrid[9];
	HashMap gridCache = new HashMap();
	double threshold = 10;

	// コンストラクタ
	public GridWarper(IGrid grid) {
		// If build throws, the exception is swallowed, origin stays null, and the conversion
		// methods then return null.
		try {
			build(grid);
		} catch (TransformException e) {
			if (DebugUtil.isDeveloperMode()) {
				e.printStackTrace();
			}
		}
	}

	public void refresh(IGrid grid) {
		try {
			// Rebuilds for a different grid instance, or for the same one when it reports isActive
			// since the last build. Otherwise the cached frame and sub-grids are kept.
			if (grid != this.grid) {
				build(grid);
			} else if (grid.isActive(this.lastBuildTime)) {
				build(this.grid);
			}
		} catch (TransformException e) {
			if (DebugUtil.isDeveloperMode()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The grid and timestamp are stored and the sub-grids cleared before any toGlobal call that
	 * can throw. After a failed build the old frame therefore remains, but sub-grids will be
	 * rebuilt against the new grid.
	 */
	void build(IGrid grid) throws TransformException {
		this.lastBuildTime = System.currentTimeMillis();

		this.grid = grid;

		for (int i = 0; i < 9; i++) {
			this.subGrids[i] = null;
		}

		// 9個の座標を取得し、センターを得る
		double[][] points = new double[9][2];
		int numdiv = 2;
		double sumx = 0;
		double sumy = 0;

		// Samples u and v at 0, 0.5 and 1. points[v*3+u] receives each result, and the sums feed
		// the centroid.
		for (int v = 0; v <= 2; v++) {
			double y = v / 2.0;
			for (int u = 0; u <= 2; u++) {
				double x = u / 2.0;
				double[] point = grid.toGlobal(x, y, points[v * 3 + u]);
				sumx += point[0];
				sumy += point[1];
			}
		}

		// Indices 0, 2, 6 and 8 are the grid's corners (0,0), (1,0), (0,1) and (1,1).
		cachePoint(0, 0, points[0]);
		cachePoint(1, 0, points[2]);
		cachePoint(0, 1, points[6]);
		cachePoint(1, 1, points[8]);
		int nc = (numdiv + 1) * (numdiv + 1);

		this.center = new Point2(sumx / nc, sumy / nc);

		// センターから各頂点のベクトルの向き角度を検出する
		// 最初に想定しているX軸を適当に決めて、その角度からYまでの角度を調べる
		double startAngle = -Math.PI * 3 / 4;

		Vector2d ve0 = vectorFromCenter(center, points[0]).normalize();
		Vector2d ve1 = vectorFromCenter(center, points[2]).normalize();
		Vector2d ve2 = vectorFromCenter(center, points[6]).normalize();
		Vector2d ve3 = vectorFromCenter(center, points[8]).normalize();
		

		double angle = 0;

		// Each corner's direction from the center is offset by the angle it would have in an ideal
		// square (-3π/4, -π/4, 3π/4, π/4). The four offsets are normalized and then combined by
		// AngleUtil.angleDistance into one rotation angle.
		angle = AngleUtil.angleDistance(
				normalizeAngle(
						Math.atan2(ve0.y, ve0.x)
						- startAngle),
				normalizeAngle(Math.atan2(ve1.y, ve1.x)
						- (-Math.PI / 4)),
				normalizeAngle(Math.atan2(ve2.y, ve2.x)
						- Math.PI * 3 / 4),
				normalizeAngle(Math.atan2(ve3.y, ve3.x)
						- Math.PI / 4));

		// With angle 0 this gives yAxis (0, -1) and xAxis (1, 0).
		Vector2d yAxis = (new Vector2d(Math.sin(angle), -Math.cos(angle))).normalized();

		Vector2d xAxis = new Vector2d(-yAxis.y, yAxis.x); // xAxisは90度回転されただけ
		double[] ip = new double[2];

		// ip[idx] より各Xを調べる
		extentY = 0;
		extentX = 0;
		// The eight non-center samples are projected onto the axes and their absolute coordinates
		// summed. Take an unrotated W-wide square with ip[0] holding the offset along xAxis. The
		// four corners give 4·W/2, the left and right midpoints give 2·W/2, and the top and bottom
		// midpoints give 0. That totals 3W, so the 1/3 scale below yields the full width W.
		for (int v = 0; v < 3; v++) {
			for (int u = 0; u < 3; u++) {
				if (u == 1 && v == 1){
					//中央の交点は無視
					continue;
				}
				GeometryUtils.intersectInto(points[v * 3 + u][0],
						points[v * 3 + u][1], center, xAxis, yAxis, ip);
				extentX += ip[0] < 0 ? -ip[0] : ip[0];
				extentY += ip[1] < 0 ? -ip[1] : ip[1];
			}
		}
		
		double scale = 1.0 / 3;
		extentX *= scale;
		extentY *= scale;

		// The axes are scaled to full grid size, and yAxis is negated here so that it points
		// toward increasing v. origin then steps half of each axis back from center.
		this.xAxis = new Vector2d(xAxis.x * extentX, xAxis.y * extentX);
		this.yAxis = new Vector2d(yAxis.x * -extentY, yAxis.y * -extentY);

		//左上原点を算出する
		this.origin = new Vector2d(center.x - (0.5 * this.xAxis.x + 0.5
				* this.yAxis.x), center.y - (0.5 * this.xAxis.y + 0.5
				* this.yAxis.y));
	}

	/**
	 * Inside the unit square, widened by 1e-4 on each side, the exact grid is used. Everywhere
	 * else the affine frame is used. This lets sub-grid corners on the grid's border match the
	 * grid exactly.
	 */
	protected Vector2d transformPoint(final double u, final double v) {
		Vector2d result = null;
		if (result == null) {
			final double[] vo = new double[2];
			if (-1e-4 <= u && u <= 1.0001 && -1e-4 <= v && v <= 1.0001) {
				// 元のグリッド
				grid.toGlobal(u, v, vo);
				result = new Vector2d(vo[0], vo[1]);
			} else {
				// 元のグリッドの範囲外は軸から求める
				result = new Vector2d(this.origin.x + (u * this.xAxis.x + v
						* this.yAxis.x), this.origin.y + (u * this.xAxis.y + v
						* this.yAxis.y));
			}
		}
		return result;
	}

	/**
	 * Returns a value in (-π, π]. For example, 0 is first raised to 2π and then lowered back to 0,
	 * and -π becomes π.
	 */
	static double normalizeAngle(double angle) {
		while (angle < Math.PI) {
			angle += Math.PI * 2;
		}
		while (angle > Math.PI) {
			angle -= Math.PI * 2;
		}
		return angle;
	}

	static Vector2d vectorFromCenter(final Point2 center, final double[] p) {
		return new Vector2d(p[0] - center.x, p[1] - center.y);
	}

	protected Vector2d cachePoint(final int tu, final int tv, final double[] p) {
		final Vector2d result = new Vector2d(p[0], p[1]);
		this.pointCache.put((tu << 4) + tv, result);
		return result;
	}

	/**
	 * Writes the global point for (u, v) into out and returns out, or returns null before a
	 * successful build.
	 */
	public double[] evalPoint(final double u, final double v, final double[] out) {
		if (origin == null) {
			return null;
		}

		final BezierGrid bezierGrid = (grid instanceof BezierGrid) ? (BezierGrid) grid
				: null;

		// Outside -2 < u, v < 3 the plain affine frame is used. The outer cells span 2 units, so
		// the local coordinate is (u+2)*0.5 on the low side or (u-1)*0.5 on the high side. For
		// example, u = -1 maps to 0.5.
		if (!(-2 < u && u < 3 && -2 < v && v < 3)) {
			out[0] = this.origin.x + this.xAxis.x * u + this.yAxis.x * v;
			out[1] = this.origin.y + this.xAxis.y * u + this.yAxis.y * v;
		} else if (u <= 0) {
			if (v <= 0) {
				if (bezierGrid == null) {
					IGrid box = createBox(transformPoint(-2, -2),
							transformPoint(0, -2), transformPoint(-2, 0),
							transformPoint(0, 0));
					box.toGlobal((u - -2) * 0.5, (v - -2) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(0);
					grid.toGlobal((u - -2) * 0.5, (v - -2) * 0.5, out);
				}
			} else if (v >= 1) {
				if (bezierGrid == null) {
					IGrid box = createBox(transformPoint(-2, 1),
							transformPoint(0, 1), transformPoint(-2, 3),
							transformPoint(0, 3));
					box.toGlobal((u - -2) * 0.5, (v - 1) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(6);
					grid.toGlobal((u - -2) * 0.5, (v - 1) * 0.5, out);
				}
			} else if (bezierGrid == null) {
				// vs snaps v down to a multiple of 1/30. For v = 0.52: int(15.6) = 15, so vs = 0.5
				// and ve = 16/30, and the local v is (0.52 - 0.5)*30 = 0.6.
				double vs = (int) (v * 30) * (1.0 / 30);
				double ve = vs + 1.0 / 30;
				IGrid box = createBox(transformPoint(-2, vs),
						transformPoint(0, vs), transformPoint(-2, ve),
						transformPoint(0, ve));
				box.toGlobal((u - -2) * 0.5, (v - vs) * 30.0, out);
			} else {
				// Sub-grid 3 spans the whole v range 0..1, so v is passed through unchanged.
				IGrid grid = getSubGrid(3);
				grid.toGlobal((u - -2) * 0.5, v - 0, out);
			}
		} else if (1 <= u) {
			if (v <= 0) {
				if (bezierGrid == null) {
					IGrid box = createBox(transformPoint(1, -2),
							transformPoint(3, -2), transformPoint(1, 0),
							transformPoint(3, 0));
					box.toGlobal((u - 1) * 0.5, (v - -2) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(2);
					grid.toGlobal((u - 1) * 0.5, (v - -2) * 0.5, out);
				}
			} else if (v >= 1) {
				if (bezierGrid == null) {
					IGrid box = createBox(transformPoint(1, 1),
							transformPoint(3, 1), transformPoint(1, 3),
							transformPoint(3, 3));
					box.toGlobal((u - 1) * 0.5, (v - 1) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(8);
					grid.toGlobal((u - 1) * 0.5, (v - 1) * 0.5, out);
				}
			} else if (bezierGrid == null) {
				double vs = (int) (v * 30) * (1.0 / 30);
				double ve = vs + 1.0 / 30;
				IGrid box = createBox(transformPoint(1, vs),
						transformPoint(3, vs), transformPoint(1, ve),
						transformPoint(3, ve));
				box.toGlobal((u - 1) * 0.5, (v - vs) * 30.0, out);
			} else {
				IGrid grid = getSubGrid(5);
				grid.toGlobal((u - 1) * 0.5, v - 0, out);
			}
		} else {
			if (v <= 0) {
				if (bezierGrid == null) {
					double us = (int) (u * 30) * (1.0 / 30);
					double ue = us + 1.0 / 30;
					IGrid box = createBox(transformPoint(us, -2),
							transformPoint(ue, -2), transformPoint(us, 0),
							transformPoint(ue, 0));
					box.toGlobal((u - us) * 30.0, (v - -2) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(1);
					grid.toGlobal(u - 0, (v - -2) * 0.5, out);
				}
			} else if (v >= 1) {
				if (bezierGrid == null) {
					double us = (int) (u * 30) * (1.0 / 30);
					double ue = us + 1.0 / 30;
					IGrid box = createBox(transformPoint(us, 1),
							transformPoint(ue, 1), transformPoint(us, 3),
							transformPoint(ue, 3));
					box.toGlobal((u - us) * 30.0, (v - 1) * 0.5, out);
				} else {
					IGrid grid = getSubGrid(7);
					grid.toGlobal(u - 0, (v - 1) * 0.5, out);
				}
			} else {
				// Middle cell: the wrapped grid itself.
				grid.toGlobal(u, v, out);
			}
		}
		return out;
	}

	/**
	 * Builds each sub-grid at most once per build. build resets the array.
	 */
	private IGrid getSubGrid(final int i) {
		if (this.subGrids[i] == null) {
			this.subGrids[i] = createSubGrid(i);
		}
		return this.subGrids[i];
	}

	/**
	 * Requires this.grid to be a BezierGrid, because getPoints is called on the cast result. The
	 * points matrix is indexed [along u][along v]: count points along u and size points along v.
	 */
	private IGrid createSubGrid(final int i) {
		final BezierGrid grid = (this.grid instanceof BezierGrid) ? (BezierGrid) this.grid
				: null;
		final BezierPt[][] matrix = grid.getPoints();
		final int count = matrix.length;
		final int size = matrix[0].length;

		// Corner cells are single Bezier patches. Their outer edges are straight, with handles at
		// 1/3 and 2/3 of each edge. The corner shared with the grid gets handles pointing opposite
		// to the grid's handles at that anchor, so edges pass straight through it.
		if (0 == i) {
			final BezierPt pt = matrix[0][0];
			final Vector2d p00 = transformPoint(-2, -2);
			final Vector2d p10 = transformPoint(0, -2);
			final Vector2d p01 = transformPoint(-2, 0);
			final Vector2d p11 = transformPoint(0, 0);

			// 角度
			final Vector2d n1 = (new Vector2d(pt.anchor, pt.downHandle)).normalize();
			final Vector2d n2 = (new Vector2d(pt.anchor, pt.rightHandle)).normalize();

			// The length is 2/3 of the extent: a cell spans 2 units, or 2·extent in world length,
			// and a handle sits a third of the way along. With extentY 90 the handle lies 60 from
			// the anchor.
			final Vector2d h1 = n1.scale(-this.extentY * (double) (2) / 3).add(
					pt.anchor);
			final Vector2d h2 = n2.scale(-this.extentX * (double) (2) / 3).add(
					pt.anchor);

			final IGrid result = new BezierGrid(new BezierPt(p00, null, lerp(
					p00, p01, 1.0 / 3), null, lerp(p00, p10, 1.0 / 3)),
					new BezierPt(p10, null, lerp(p10, p11, 1.0 / 3), lerp(p00,
							p10, 2.0 / 3), null), new BezierPt(p01, lerp(p00,
							p01, 2.0 / 3), null, null, lerp(p01, p11, 1.0 / 3)),
					new BezierPt(p11, h1, null, h2, null));
			return result;
		} else if (1 == i) {
			// Top side: one patch per segment of the grid's top edge (v = 0 row). The shared edge
			// reuses copies of the grid's own right and left handles, and the inward handles are
			// mirrored. When count is 2 there is a single segment, and its patch is returned
			// without a CompositeGrid.
			final BezierGrid[][] matrix2 = new BezierGrid[count - 1][1];
			// Assumes the grid's anchors are evenly spaced in u. With count 4, segment j spans j/3
			// to (j+1)/3.
			final double width = 1.0 / (count - 1);
			for (int j = 0; j < count - 1; j++) {
				final double u = j * width;

				final BezierPt pa = matrix[j][0];
				final BezierPt pb = matrix[j + 1][0];
				final Vector2d p00 = transformPoint(u, -2);
				final Vector2d p10 = transformPoint(u + width, -2);
				final Vector2d p01 = transformPoint(u, 0);
				final Vector2d p11 = transformPoint(u + width, 0);

				// 角度
				final Vector2d n1 = (new Vector2d(pa.anchor, pa.downHandle)).normalize();
				final Vector2d n2 = (new Vector2d(pb.anchor, pb.downHandle)).normalize();

				final Vector2d h1 = n1
						.scale(-this.extentY * (double) (2) / 3)
						.add(pa.anchor);
				final Point2 p1 = new Point2(pa.rightHandle);
				final Vector2d h2 = n2
						.scale(-this.extentY * (double) (2) / 3)
						.add(pb.anchor);
				final Point2 p2 = new Point2(pb.leftHandle);

				matrix2[j][0] = new BezierGrid(new BezierPt(p00, null, lerp(
						p00, p01, 1.0 / 3), null, lerp(p00, p10, 1.0 / 3)),
						new BezierPt(p10, null, lerp(p10, p11, 1.0 / 3), lerp(
								p00, p10, 2.0 / 3), null), new BezierPt(p01,
								h1, null, null, p1), new BezierPt(p11, h2,
								null, p2, null));
			}
			return count == 2 ? matrix2[0][0] : new CompositeGrid(matrix2);
		} else if (2 == i) {
			final BezierPt pt = matrix[count - 1][0];
			final Vector2d p00 = transformPoint(1, -2);
			final Vector2d p10 = transformPoint(3, -2);
			final Vector2d p01 = transformPoint(1, 0);
			final Vector2d p11 = transformPoint(3, 0);

			// 角度
			final Vector2d n1 = (new Vector2d(pt.anchor, pt.downHandle)).normalize();
			final Vector2d n2 = (new Vector2d(pt.anchor, pt.leftHandle)).normalize();

			final Vector2d h1 = n1.scale(-this.extentY * (double) (2) / 3).add(
					pt.anchor);
			final Vector2d h2 = n2.scale(-this.extentX * (double) (2) / 3).add(
					pt.anchor);

			final IGrid result = new BezierGrid(new BezierPt(p00, null, lerp(
					p00, p01, 1.0 / 3), null, lerp(p00, p10, 1.0 / 3)),
					new BezierPt(p10, null, lerp(p10, p11, 1.0 / 3), lerp(p00,
							p10, 2.0 / 3), null), new BezierPt(p01, h1, null,
							null, h2), new BezierPt(p11, lerp(p10, p11,
							2.0 / 3), null, lerp(p01, p11, 2.0 / 3), null));
			return result;
		} else if (3 == i) {
			// Left side: the same scheme as the top, running along v over the grid's u = 0 column.
			// The grid's down and up handles become the shared-edge handles, and the mirrored
			// right handles point outward.
			final BezierGrid[][] matrix2 = new BezierGrid[1][size - 1];
			final double width = 1.0 / (size - 1);
			for (int j = 0; j < size - 1; j++) {
				final double v = j * width;

				final BezierPt pa = matrix[0][j];
				final BezierPt pb = matrix[0][j + 1];

				final Vector2d p00 = transformPoint(-2, v);
				final Vector2d p10 = transformPoint(0, v);
				final Vector2d p01 = transformPoint(-2, v + width);
				final Vector2d p11 = transformPoint(0, v + width);

				// 角度
				final Vector2d n1 = (new Vector2d(pa.anchor, pa.rightHandle)).normalize();
				final Vector2d n2 = (new Vector2d(pb.anchor, pb.rightHandle)).normalize();

				final Point2 p1 = new Point2(pa.downHandle);
				final Vector2d h1 = n1
						.scale(-this.extentX * (double) (2) / 3)
						.add(pa.anchor);
				final Point2 p2 = new Point2(pb.upHandle);
				final Vector2d h2 = n2
						.scale(-this.extentX * (double) (2) / 3)
						.add(pb.anchor);

				matrix2[0][j] = new BezierGrid(new BezierPt(p00, null, lerp(
						p00, p01, 1.0 / 3), null, lerp(p00, p10, 1.0 / 3)),
						new BezierPt(p10, null, p1, h1, null), new BezierPt(
								p01, lerp(p00, p01, 2.0 / 3), null, null,
								lerp(p01, p11, 1.0 / 3)), new BezierPt(p11,
								p2, null, h2, null));
			}
			return size == 2 ? matrix2[0][0] : new CompositeGrid(matrix2);
		} else if (5 == i) {
			final BezierGrid[][] matrix2 = new BezierGrid[1][size - 1];
			final double width = 1.0 / (size - 1);
			for (int j = 0; j < size - 1; j++) {
				final double v = j * width;

				final BezierPt pa = matrix[count - 1][j];
				final BezierPt pb = matrix[count - 1][j + 1];

				final Vector2d p00 = transformPoint(1, v);
				final Vector2d p10 = transformPoint(3, v);
				final Vector2d p01 = transformPoint(1, v + width);
				final Vector2d p11 = transformPoint(3, v + width);

				// 角度
				final Vector2d n1 = (new Vector2d(pa.anchor, pa.leftHandle)).normalize();
				final Vector2d n2 = (new Vector2d(pb.anchor, pb.leftHandle)).normalize();

				final Point2 p1 = new Point2(pa.downHandle);
				final Vector2d h1 = n1
						.scale(-this.extentX * (double) (2) / 3)
						.add(pa.anchor);
				final Point2 p2 = new Point2(pb.upHandle);
				final Vector2d h2 = n2
						.scale(-this.extentX * (double) (2) / 3)
						.add(pb.anchor);

				matrix2[0][j] = new BezierGrid(new BezierPt(p00, null, p1,
						null, h1), new BezierPt(p10, null, lerp(p10, p11,
						1.0 / 3), lerp(p00, p10, 2.0 / 3), null), new BezierPt(
						p01, p2, null, null, h2), new BezierPt(p11, lerp(p10,
						p11, 2.0 / 3), null, lerp(p01, p11, 2.0 / 3), null));
			}
			return size == 2 ? matrix2[0][0] : new CompositeGrid(matrix2);
		} else if (6 == i) {
			final BezierPt pt = matrix[0][size - 1];
			final Vector2d p00 = transformPoint(-2, 1);
			final Vector2d p10 = transformPoint(0, 1);
			final Vector2d p01 = transformPoint(-2, 3);
			final Vector2d p11 = transformPoint(0, 3);

			// 角度
			final Vector2d n1 = (new Vector2d(pt.anchor, pt.upHandle)).normalize();
			final Vector2d n2 = (new Vector2d(pt.anchor, pt.rightHandle)).normalize();

			final Vector2d h1 = n1.scale(-this.extentY * (double) (2) / 3).add(
					pt.anchor);
			final Vector2d h2 = n2.scale(-this.extentX * (double) (2) / 3).add(
					pt.anchor);

			final IGrid result = new BezierGrid(new BezierPt(p00, null, lerp(
					p00, p01, 1.0 / 3), null, lerp(p00, p10, 1.0 / 3)),
					new BezierPt(p10, null, h1, h2, null), new BezierPt(p01,
							lerp(p00, p01, 2.0 / 3), null, null, lerp(p01, p11,
									1.0 / 3)), new BezierPt(p11, lerp(p10, p11,
							2.0 / 3), null, lerp(p01, p11, 2.0 / 3), null));
			return result;
		} else if (7 == i) {
			final BezierGrid[][] matrix2 = new BezierGrid[count - 1][1];
			final double width = 1.0 / (count - 1);
			for (int j = 0; j < count - 1; j++) {
				final double u = j * width;

				final BezierPt pa = matrix[j][size - 1];
				final BezierPt pb = matrix[j + 1][size - 1];
				final Vector2d p00 = transformPoint(u, 1);
				final Vector2d p10 = transformPoint(u + width, 1);
				final Vector2d p01 = transformPoint(u, 3);
				final Vector2d p11 = transformPoint(u + width, 3);

				// 角度
				final Vector2d n1 = (new Vector2d(pa.anchor, pa.upHandle)).normalize();
				final Vector2d n2 = (new Vector2d(pb.anchor, pb.upHandle)).normalize();

				final Vector2d h1 = n1
						.scale(-this.extentY * (double) (2) / 3)
						.add(pa.anchor);
				final Point2 p1 = new Point2(pa.rightHandle);
				final Vector2d h2 = n2
						.scale(-this.extentY * (double) (2) / 3)
						.add(pb.anchor);
				final Point2 p2 = new Point2(pb.leftHandle);

				matrix2[j][0] = new BezierGrid(
						new BezierPt(p00, null, h1, null, p1), new BezierPt(
								p10, null, h2, p2, null), new BezierPt(p01,
								lerp(p00, p01, 2.0 / 3), null, null, lerp(p01,
										p11, 1.0 / 3)), new BezierPt(p11,
								lerp(p10, p11, 2.0 / 3), null, lerp(p01, p11,
										2.0 / 3), null));
			}
			return count == 2 ? matrix2[0][0] : new CompositeGrid(matrix2);
		} else if (8 == i) {
			final BezierPt pt = matrix[count - 1][size - 1];
			final Vector2d p00 = transformPoint(1, 1);
			final Vector2d p10 = transformPoint(3, 1);
			final Vector2d p01 = transformPoint(1, 3);
			final Vector2d p11 = transformPoint(3, 3);

			// 角度
			final Vector2d n1 = (new Vector2d(pt.anchor, pt.upHandle)).normalize();
			final Vector2d n2 = (new Vector2d(pt.anchor, pt.leftHandle)).normalize();

			final Vector2d h1 = n1.scale(-this.extentY * (double) (2) / 3).add(
					pt.anchor);
			final Vector2d h2 = n2.scale(-this.extentX * (double) (2) / 3).add(
					pt.anchor);

			final IGrid result = new BezierGrid(new BezierPt(p00, null, h1,
					null, h2), new BezierPt(p10, null, lerp(p10, p11,
					1.0 / 3), lerp(p00, p10, 2.0 / 3), null), new BezierPt(
					p01, lerp(p00, p01, 2.0 / 3), null, null, lerp(p01, p11,
							1.0 / 3)), new BezierPt(p11, lerp(p10, p11,
					2.0 / 3), null, lerp(p01, p11, 2.0 / 3), null));
			return result;
		} else {
			return null;
		}
	}

	private Point2 lerp(Point2 p0, Point2 p1, double d) {
		return p0.lerp(p1, d);

	}

	static Box createBox(Point2 a, Point2 b, Point2 c,
			Point2 d) {
		return new Box(a, b, c, d);
	}

	/**
	 * モデル座標からグリッドローカル座標へ変換する
	 * @param mu モデルのx座標
	 * @param mv モデルのy座標
	 * @param out 出力
	 * @return 変換後の座標。軸が求められない場合はnull
	 */
	public double[] modelToGrid(double mu, double mv, double[] out) {
		double[] vout = null;

		// Without a completed build there is no frame to invert against.
		if (origin == null) {
			return null;
		}
		// The grid transforms' fallback hands over the null result of toLocal.
		if (out == null) out = new double[2];

		// Affine grid coordinates of the model point. These are used directly outside -2..3, for
		// non-Bezier grids, or whenever no sub-grid contains the point.
		double[] ip = GeometryUtils.intersect(mu, mv, this.origin, this.xAxis, this.yAxis);
		if (ip == null) {
			return null;
		}
		double gu = ip[0];
		double gv = ip[1];
		
		if (!(-2 < gu && gu < 3 && -2 < gv && gv < 3)) {
			out[0] = gu;
			out[1] = gv;
		} else {

			// For non-Bezier grids the affine coordinates are returned even inside the -2..3
			// range.
			if (!(this.grid instanceof BezierGrid)) {
				out[0] = gu;
				out[1] = gv;
			} else {
				// まず、周囲8個の範囲内で検索する
				vout = searchSubGrids(mu, mv, out);
				// The search covers only the eight surrounding sub-grids. On a miss, the point is
				// nudged diagonally both ways, and the first pair of hits is averaged.
				if (vout == null) {
					// 範囲を徐々に拡大して最大10回再検索する
					double ed = 0.0001;
					// The offset is eu·ed, with ed going 1e-4, 1e-3, and so on up to 1e5 over the
					// ten tries. With a mean extent of 100, the first nudge is ±0.01.
					double eu = (this.extentX + this.extentY) * 0.5;
					// A separate buffer keeps the plus-side result from being overwritten by the
					// minus-side search, which writes into out.
					double[] vout1 = new double[2];
					for (int z = 0; z < 10; z++) {
						double[] vout2 = searchSubGrids(mu + eu * ed, mv + eu * ed, vout1);
						double[] vout3 = searchSubGrids(mu - eu * ed, mv - eu * ed, out);
						ed *= 10;
						// Each index reads its own old value before writing, so averaging into out
						// is correct even when vout3 is out.
						if(vout2 != null && vout3 != null){
							out[0] = (vout2[0] + vout3[0]) * 0.5;
							out[1] = (vout2[1] + vout3[1]) * 0.5;
							return out;
						}
					}
				} else {
					return vout;
				}
				// どうやっても見つからない場合は変形しない
				out[0] = gu;
				out[1] = gv;
			}
		}
		return out;
	}

	/**
	 * Tries the side cells 3, 5, 1 and 7 first, then the corners 0, 2, 6 and 8, and the first
	 * non-null toLocal wins. Each sub-grid's 0..1 local range is mapped back to warper
	 * coordinates. This can build sub-grids lazily, so it needs a Bezier grid.
	 */
	private double[] searchSubGrids(double mu, double mv, double[] out) {
		double[] vout = null;
		vout = getSubGrid(3).toLocal(mu, mv, out);
		if (vout != null) {
			// Left cell: a local u of 0..1 becomes -2..0, and v carries over unchanged. For
			// example, 0.25 becomes -1.5.
			vout[0] = vout[0] * 2 + -2;
			vout[1] = vout[1] * 1 + 0;
			return vout;
		}

		vout = getSubGrid(5).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 2 + 1;
			vout[1] = vout[1] * 1 + 0;
			return vout;
		}

		vout = getSubGrid(1).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 1 + 0;
			vout[1] = vout[1] * 2 + -2;
			return vout;
		}

		vout = getSubGrid(7).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 1 + 0;
			vout[1] = vout[1] * 2 + 1;
			return vout;
		}

		// Corner cells scale both axes by 2, so a local (0.5, 0.5) in cell 0 becomes (-1, -1).
		vout = getSubGrid(0).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 2 + -2;
			vout[1] = vout[1] * 2 + -2;
			return vout;
		}

		vout = getSubGrid(2).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 2 + 1;
			vout[1] = vout[1] * 2 + -2;
			return vout;
		}

		vout = getSubGrid(6).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 2 + -2;
			vout[1] = vout[1] * 2 + 1;
			return vout;
		}

		vout = getSubGrid(8).toLocal(mu, mv, out);
		if (vout != null) {
			vout[0] = vout[0] * 2 + 1;
			vout[1] = vout[1] * 2 + 1;
			return vout;
		}

		// No sub-grid contains the point. The caller then retries with nudged points or falls back
		// to affine coordinates.
		vout = null;

		return vout;
	}
}
