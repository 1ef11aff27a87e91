/*
 * Wraps an IGrid and extends it past its unit parameter square. initGrid samples the grid's four
 * corners and fits a parallelogram frame, center plus axisU and axisV, which GridCell objects also
 * read. mapToGrid turns parameters in (-2,3) outside the unit square into local points by blending
 * the grid border with that frame, and uses the frame alone farther out; getCellPoint goes the
 * other way through a lazily built ring of cells. getDivisionsU and getDivisionsV set how finely
 * the border is sampled in both directions.
 */
package jp.lanlanex.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.grid.bezierGrid.SimpleGrid;
import jp.lanlanex.grid.boxGrid.RectangleGrid;
import jp.lanlanex.util.DebugUtil;

public class GridHandle {
	IGrid grid;
	Point2 center = new Point2();
	Vector2d axisU = new Vector2d();
	Vector2d axisV = new Vector2d();
	/**
	 * Time of the last fit; setGrid passes it to isStale to decide whether the same grid must be
	 * fitted again.
	 */
	long lastUpdate;
	IGrid[] grids = new IGrid[9];
	/**
	 * Ring of GridCell objects for getCellPoint, built on first use and emptied by initGrid.
	 */
	ArrayList cells = new ArrayList();
	HashMap lookup = new HashMap();

	/**
	 * A TransformException while fitting is printed only in developer mode and otherwise dropped.
	 */
	public GridHandle(IGrid grid) {
		try {
			initGrid(grid);
		} catch (TransformException ex) {
			if (DebugUtil.isDeveloperMode()) ex.printStackTrace();
		}
	}

	public void setGrid(IGrid grid) {
		try {
			// A different grid is always fitted again; the same one only when it reports changes
			// since lastUpdate.
			if (grid != this.grid) {
				initGrid(grid);
			} else if (grid.isStale(lastUpdate)) {
				initGrid(this.grid);
			}
		} catch (TransformException ex) {
			if (DebugUtil.isDeveloperMode()) ex.printStackTrace();
		}
	}

	void initGrid(IGrid grid) {
		lastUpdate = System.currentTimeMillis();
		this.grid = grid;
		for (int i = 0; i < 9; ++i) grids[i] = null;
		double corners[][] = new double[4][2];
		grid.toLocalCoords(0.0, 0.0, corners[0]);
		grid.toLocalCoords(1.0, 0.0, corners[1]);
		grid.toLocalCoords(0.0, 1.0, corners[2]);
		grid.toLocalCoords(1.0, 1.0, corners[3]);

		Point2 avg = new Point2();
		for (int i = 0; i < 4; ++i) {
			avg.x += corners[i][0];
			avg.y += corners[i][1];
		}
		avg.x /= 4.0;
		avg.y /= 4.0;

		// Half the sum and half the difference of the two diagonals give the parallelogram's u and
		// v edges: the unit square's diagonals (1,1) and (1,-1) give axisU (1,0) and axisV (0,1).
		double du0 = corners[3][0] - corners[0][0];
		double dv0 = corners[3][1] - corners[0][1];
		double du1 = corners[1][0] - corners[2][0];
		double dv1 = corners[1][1] - corners[2][1];
		axisU.x = (du0 + du1) * 0.5;
		axisU.y = (dv0 + dv1) * 0.5;
		axisV.x = (du0 - du1) * 0.5;
		axisV.y = (dv0 - dv1) * 0.5;
		if (axisU.x == 0) {
			if (axisU.y == 0) {
				// 点にはることなど無いはず
			}
		}
		if (axisV.x == 0) {
			if (axisV.y == 0) {
				// 点にはることなど無いはず
			}
		}
		// Stepping half of each axis back from the corner average puts center at frame parameter
		// (0,0), not the middle: average (0.5,0.5) gives (0,0) for the unit square.
		center.x = avg.x - axisU.x * 0.5 - axisV.x * 0.5;
		center.y = avg.y - axisU.y * 0.5 - axisV.y * 0.5;

		// Cleared so getCellPoint rebuilds its cells from the new frame and division counts.
		cells.clear();
	}

	/**
	 * Writes into out and returns it. Each region outside the unit square is a quadrilateral with
	 * its inner side on the grid border and its outer side on the frame at -2 or 3, split into two
	 * triangles that are each interpolated linearly.
	 */
	public double[] mapToGrid(double u, double v, double out[]) {
		if (center == null) {
			System.err.printf("getPt center is null\t\t\t\t\t@@GridExtend2\n");
			return null;
		}
		double uv[] = new double[2];
		if (-2.0 < u && u < 3.0 &&
			-2.0 < v && v < 3.0 ) {
			int divU = getDivisionsU();
			int divV = getDivisionsV();
			double su = u * divU;
			double sv = v * divV;
			if (u <= 0) {
				if (v <= 0) {
					grid.toLocalCoords(0.0, 0.0, uv);
					// Corner region below (0,0): only the inner corner comes from the grid. tu0 =
					// 0.5*(u+2) maps [-2,0] to [0,1], so u = -1 gives 0.5.
					double
					x0 = uv[0],
					y0 = uv[1],
					x01 = this.center.x - 2 * this.axisU.x,
					y01 = this.center.y - 2 * this.axisU.y,
					x10 = this.center.x - 2 * this.axisV.x,
					y10 = this.center.y - 2 * this.axisV.y,
					x00 = this.center.x - 2 * this.axisU.x - 2 * this.axisV.x,
					y00 = this.center.y - 2 * this.axisU.y - 2 * this.axisV.y,
					tu0 = 0.5*(u - -2.0),
					tv0 = 0.5*(v - -2.0);
					// tu0 + tv0 <= 1 selects the triangle at the low-parameter corner; the other
					// triangle is measured back from the opposite corner with 1 - tu0 and 1 - tv0,
					// so both meet on the shared diagonal.
					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x0 + (x01 - x0)*(1.0 - tu0) + (x10 - x0)*(1.0 - tv0);
						out[1] = y0 + (y01 - y0)*(1.0 - tu0) + (y10 - y0)*(1.0 - tv0);
					}
				} else if (v >= 1) {
					grid.toLocalCoords(0.0, 1.0, uv);
					double
					x0 = uv[0],
					y0 = uv[1],
					x00 = this.center.x - 2 * this.axisU.x + 1 * this.axisV.x,
					y00 = this.center.y - 2 * this.axisU.y + 1 * this.axisV.y,
					x11 = this.center.x + 3 * this.axisV.x,
					y11 = this.center.y + 3 * this.axisV.y,
					x01 = this.center.x - 2 * this.axisU.x + 3 * this.axisV.x,
					y01 = this.center.y - 2 * this.axisU.y + 3 * this.axisV.y,
					tu0 = 0.5*(u - -2.0),
					tv0 = 0.5*(v - 1);
					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x0 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y0 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x0 - x11)*(1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y0 - y11)*(1.0 - tv0);
					}
				} else {
					// Side band: divV 4 and v 0.6 give sv 2.4, cell 2, tv0 0.4 and the segment
					// from v 0.5 to 0.75; the clamp keeps cell at most divV - 1.
					int cell = (int)sv;
					if (cell == divV) cell = divV - 1;
					double tu0 = 0.5*(u - -2.0),
							 tv0 = sv-cell;
					double vi = 1.0*cell/divV, vi1 = 1.0*(cell+1)/divV;
					// The inner side follows the grid's own border points at u = 0, the outer side
					// the frame at u = -2.
					grid.toLocalCoords(0.0, vi, uv);
					double
					x10 = uv[0],
					y10 = uv[1];
					grid.toLocalCoords(0.0, vi1, uv);
					double
					x11 = uv[0],
					y11 = uv[1],
					x00 = this.center.x - 2 * this.axisU.x + vi * this.axisV.x,
					y00 = this.center.y - 2 * this.axisU.y + vi * this.axisV.y,
					x01 = this.center.x - 2 * this.axisU.x + vi1* this.axisV.x,
					y01 = this.center.y - 2 * this.axisU.y + vi1* this.axisV.y;

					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x10 - x11)*(1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y10 - y11)*(1.0 - tv0);
					}
				}
			} else if (1 <= u) {
				if (v <= 0) {
					grid.toLocalCoords(1.0, 0.0, uv);
					double
					x0 = uv[0],
					y0 = uv[1],
					x11 = this.center.x + 3 * this.axisU.x,
					y11 = this.center.y + 3 * this.axisU.y,
					x00 = this.center.x + 1 * this.axisU.x - 2 * this.axisV.x,
					y00 = this.center.y + 1 * this.axisU.y - 2 * this.axisV.y,
					x10 = this.center.x + 3 * this.axisU.x - 2 * this.axisV.x,
					y10 = this.center.y + 3 * this.axisU.y - 2 * this.axisV.y,
					tu0 = 0.5*(u - 1),
					tv0 = 0.5*(v - -2.0);
					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x0 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y0 - y00)*tv0;
					} else {
						out[0] = x11 + (x0 - x11)*(1.0 - tu0) + (x10 - x11)*(1.0 - tv0);
						out[1] = y11 + (y0 - y11)*(1.0 - tu0) + (y10 - y11)*(1.0 - tv0);
					}
				} else if (v >= 1) {
					grid.toLocalCoords(1.0, 1.0, uv);
					double
					x0 = uv[0],
					y0 = uv[1],
					x10 = this.center.x + 3 * this.axisU.x + 1 * this.axisV.x,
					y10 = this.center.y + 3 * this.axisU.y + 1 * this.axisV.y,
					x01 = this.center.x + 1 * this.axisU.x + 3 * this.axisV.x,
					y01 = this.center.y + 1 * this.axisU.y + 3 * this.axisV.y,
					x11 = this.center.x + 3 * this.axisU.x + 3 * this.axisV.x,
					y11 = this.center.y + 3 * this.axisU.y + 3 * this.axisV.y,
					tu0 = 0.5*(u - 1),
					tv0 = 0.5*(v - 1);
					// At the (1,1) corner the grid's own point sits at the low end of both tu0 and
					// tv0, so it anchors the first triangle.
					if (tu0 + tv0 <= 1.0) {
						out[0] = x0 + (x10 - x0)*tu0 + (x01 - x0)*tv0;
						out[1] = y0 + (y10 - y0)*tu0 + (y01 - y0)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x10 - x11) * (1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y10 - y11) * (1.0 - tv0);
					}
				} else {
					int cell = (int)sv;
					if (cell == divV) cell = divV - 1;
					// Here tu0 = 0.5*(u - 1) maps [1,3] to [0,1], with the frame side at u = 3.
					double tu0 = 0.5*(u - 1),
							 tv0 = sv-cell;
					double vi = 1.0*cell/divV, vi1 = 1.0*(cell+1)/divV;
					grid.toLocalCoords(1.0, vi, uv);
					double
					x00 = uv[0],
					y00 = uv[1];
					grid.toLocalCoords(1.0, vi1, uv);
					double
					x01 = uv[0],
					y01 = uv[1],
					x10 = this.center.x + 3 * this.axisU.x + vi * this.axisV.x,
					y10 = this.center.y + 3 * this.axisU.y + vi * this.axisV.y,
					x11 = this.center.x + 3 * this.axisU.x + vi1* this.axisV.x,
					y11 = this.center.y + 3 * this.axisU.y + vi1* this.axisV.y;

					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x10 - x11)*(1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y10 - y11)*(1.0 - tv0);
					}
				}
			} else {
				// Bands below and above the grid are cut by su and divU instead.
				if (v <= 0) {
					int cell = (int)su;
					if (cell == divU) cell = divU - 1;
					double tu0 = su-cell,
							 tv0 = 0.5*(v - -2.0);
					double ui = 1.0*cell/divU, ui1 = 1.0*(cell+1)/divU;
					grid.toLocalCoords(ui, 0.0, uv);
					double
					x01 = uv[0],
					y01 = uv[1];
					grid.toLocalCoords(ui1, 0.0, uv);
					double
					x11 = uv[0],
					y11 = uv[1],
					x00 = this.center.x + ui * this.axisU.x - 2 * this.axisV.x,
					y00 = this.center.y + ui * this.axisU.y - 2 * this.axisV.y,
					x10 = this.center.x + ui1* this.axisU.x - 2 * this.axisV.x,
					y10 = this.center.y + ui1* this.axisU.y - 2 * this.axisV.y;

					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x10 - x11)*(1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y10 - y11)*(1.0 - tv0);
					}
				} else if (v >= 1) {
					int cell = (int)su;
					if (cell == divU) cell = divU - 1;
					double tu0 = su-cell,
							 tv0 = 0.5*(v - 1);
					double ui = 1.0*cell/divU, ui1 = 1.0*(cell+1)/divU;
					grid.toLocalCoords(ui, 1.0, uv);
					double
					x00 = uv[0],
					y00 = uv[1];
					grid.toLocalCoords(ui1, 1.0, uv);
					double
					x10 = uv[0],
					y10 = uv[1],
					x01 = this.center.x + ui * this.axisU.x + 3 * this.axisV.x,
					y01 = this.center.y + ui * this.axisU.y + 3 * this.axisV.y,
					x11 = this.center.x + ui1* this.axisU.x + 3 * this.axisV.x,
					y11 = this.center.y + ui1* this.axisU.y + 3 * this.axisV.y;

					if (tu0 + tv0 <= 1.0) {
						out[0] = x00 + (x10 - x00)*tu0 + (x01 - x00)*tv0;
						out[1] = y00 + (y10 - y00)*tu0 + (y01 - y00)*tv0;
					} else {
						out[0] = x11 + (x01 - x11)*(1.0 - tu0) + (x10 - x11)*(1.0 - tv0);
						out[1] = y11 + (y01 - y11)*(1.0 - tu0) + (y10 - y11)*(1.0 - tv0);
					}
				} else {
					// Points strictly inside the unit square land here; out is returned without
					// being written.
					System.err.printf("error calc : %.4f , %.4f\t\t\t\t\t@@GridExtend2\n", u, v);
				}
			}
		} else {
			out[0] = this.center.x + u * this.axisU.x + v * this.axisV.x;
			out[1] = this.center.y + u * this.axisU.y + v * this.axisV.y;
		}
		return out;
	}

	/**
	 * With the 2.0 draw-method editor only a BezierGrid gives its own count. Otherwise SimpleGrid
	 * and BezierGrid report their counts, and every other type, null included, gives 1, unknown
	 * types after a developer-mode stack dump.
	 */
	public int getDivisionsV() {
		if (ReleaseNotes.isDrawMethod2_0Editor()) {
			if (grid instanceof BezierGrid) {
				return ((BezierGrid) grid).getTransformRows();
			}
			return 1;
		}
		if (grid instanceof SimpleGrid) {
			return ((SimpleGrid) grid).getRows();
		}
		if (grid instanceof BezierGrid) {
			return ((BezierGrid) grid).getTransformRows();
		}
		if (grid instanceof RectangleGrid) {
			return 1;
		}
		if (DebugUtil.isDeveloperMode()) {
			DebugUtil.dumpStackOnce(new Throwable(Translator.tr2("CUBI-1793")+grid), false);
		}
		return 1;
	}
	/**
	 * Column counterpart of getDivisionsV, with the same rules.
	 */
	public int getDivisionsU() {
		if (ReleaseNotes.isDrawMethod2_0Editor()) {
			if (grid instanceof BezierGrid) {
				return ((BezierGrid) grid).getTransformColumns();
			}
			return 1;
		}
		if (grid instanceof SimpleGrid) {
			return ((SimpleGrid) grid).getCols();
		}
		if (grid instanceof BezierGrid) {
			return ((BezierGrid) grid).getTransformColumns();
		}
		if (grid instanceof RectangleGrid) {
			return 1;
		}
		if (DebugUtil.isDeveloperMode()) {
			DebugUtil.dumpStackOnce(new Throwable(Translator.tr2("CUBI-1793")+grid), false);
		}
		return 1;
	}

	/**
	 * Goes the opposite way to mapToGrid: the point is put into frame parameters by
	 * GeometryUtils.intersect, and a null from that gives null. Inside (-2,3) the first cell that
	 * accepts the point writes its parameters; otherwise the frame parameters are returned.
	 */
	public double[] getCellPoint(double u, double v, double out[]) {
		if (center == null) {
			System.err.printf("get01 center is null\t\t\t\t\t@@GridExtend2\n");
			return null;
		}
		double uv[] = GeometryUtils.intersect(u, v, center, axisU, axisV);
		if (uv == null) {
			return null;
		}
		double localU = uv[0];
		double localV = uv[1];
		double pts[] = new double[2];
		if (-2.0 < localU && localU < 3.0 &&
			-2.0 < localV && localV < 3.0) {
			int divU = getDivisionsU();
			int divV = getDivisionsV();
			// Four corner cells plus one per division above, below and on each side: divU 2 and
			// divV 3 give 4 + 4 + 6 = 14 cells, matching mapToGrid's regions.
			if (cells.size() == 0) {
				cells.add(new GridCell(this, -2.0, -2.0, 0.0, -2.0,
					-2.0, 0.0, 0.0, 0.0));
				cells.add(new GridCell(this, 1, -2.0, 3.0, -2.0,
					1, 0.0, 3.0, 0.0));
				cells.add(new GridCell(this, -2.0, 1, 0.0, 1,
					-2.0, 3.0, 0.0, 3.0));
				cells.add(new GridCell(this, 1, 1, 3.0, 1,
					1, 3.0, 3.0, 3.0));

				for (int i = 0; i < divU; ++i) {
					double
					u0 = 1.0*i/divU,
					u1 = u0+1.0/divU;
					cells.add(new GridCell(this,
						u0, -2.0, u1, -2.0,
						u0, 0.0, u1, 0.0));
					cells.add(new GridCell(this,
						u0, 1, u1, 1,
						u0, 3.0, u1, 3.0));
				}
				for (int i = 0; i < divV; ++i) {
					double
					v0 = 1.0*i/divV,
					v1 = v0+1.0/divV;
					cells.add(new GridCell(this,
						-2.0, v0, 0.0, v0,
						-2.0, v1, 0.0, v1));
					cells.add(new GridCell(this,
						1, v0, 3.0, v0,
						1, v1, 3.0, v1));
				}
			}
			// Cells are tried in insertion order, each given the original point rather than its
			// frame parameters.
			for (Iterator ix = cells.iterator(); ix.hasNext(); ) {
				GridCell xx = (GridCell) ix.next();
				if (xx.scaleToBounds(u, v, out) != null) return out;
			}
		}
		out[0] = localU;
		out[1] = localV;
		return out;
	}
}
