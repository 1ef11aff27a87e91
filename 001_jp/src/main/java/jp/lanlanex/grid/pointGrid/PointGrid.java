/*
 * Holds an editable lattice of (cells_x + 1) × (cells_y + 1) movable points stored as
 * points[column][row]. It maps between whole-grid coordinates (s, t) in [0, 1] and local
 * coordinates by finding one cell and handing its four corners to a GridPtBox, and it draws the
 * lattice with back-facing parts dimmed. Two flags make slots share one GridPt: WARP_CYCLIC_LEFT
 * ties the last column to the first, and WARP_CYCLIC_FRONT collapses the first and last rows to a
 * single point each. getPointAt wraps neighbour lookups across those seams. applyTransform,
 * setValue and setFocus call refresh to stamp modifiedTime, which isStale compares against a
 * caller's last time.
 */
package jp.lanlanex.grid.pointGrid;

import a.Translator;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.xml.serialize.XmlException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 点の場所を編集可能なグリッドです。
 */
public class PointGrid extends AbstractGrid implements
		IEditableGrid, IGrid, ParamIds, XsSerializable {
	/**
	 * Flag bit: the last column reuses the points of column 0, so the grid wraps horizontally.
	 */
	private final static int WARP_CYCLIC_LEFT = 2;

	/**
	 * Flag bit: every slot of the first row holds one shared point, and so does every slot of the
	 * last row, closing the grid at top and bottom.
	 */
	private final static int WARP_CYCLIC_FRONT = 4;

	/**
	 * Indexed [column][row]; with a cyclic flag several slots hold the same GridPt object, so
	 * editing one slot moves all of its aliases.
	 */
	protected GridPt[][] points;

	protected int flags;

	int focusX = -1;

	int focusY = -1;

	static boolean drawEnabled = true;

	public PointGrid() {

	}

	public PointGrid(int cells_x, int cells_y, int flags) {
		points = new GridPt[cells_x + 1][cells_y + 1];
		this.flags = flags;
		// Rows run in the outer loop so that points[0][j] exists before later columns of that row
		// alias it; e.g. with WARP_CYCLIC_LEFT and cells_x = 3, points[3][j] is the very object at
		// points[0][j].
		for (int j = 0; j < cells_y + 1; j++)
			for (int i = 0; i < cells_x + 1; i++) {
				// FRONT is tested first, so on the first and last rows it takes precedence over
				// LEFT.
				if ((flags & WARP_CYCLIC_FRONT) != 0
						&& (j == 0 || j == cells_y)) {
					if (i == 0) {
						points[i][j] = new GridPt(i, j);
					} else {
						points[i][j] = points[0][j];
					}
				} else if ((flags & WARP_CYCLIC_LEFT) != 0 && i == cells_x) {
					points[i][j] = points[0][j];
				} else {
					points[i][j] = new GridPt(i, j);
				}
			}
		checkIntegrity();
	}

	public void setFocus(int i, int j) {
		focusX = i;
		focusY = j;
		refresh();

	}

	/**
	 * Throws on any null slot; the constructor calls it to confirm that aliasing filled every
	 * slot.
	 */
	public void checkIntegrity() {
		int cells_y = getCellsY();
		int cells_x = getCellsX();

		for (int j = 0; j < cells_y + 1; j++) {
			for (int i = 0; i < cells_x + 1; i++) {
				if (points[i][j] == null) {
					throw new RuntimeException("Illegal state");
				}
			}
		}
	}

	public PointGrid(int cells_x, int cells_y, Bounds bounds) {
		// Uses no flags and spreads the points evenly over bounds; e.g. x = 0, width = 100,
		// cells_x = 4 puts column 1 at x = 25.
		this(cells_x, cells_y, 0);
		for (int j = 0; j < cells_y + 1; j++) {
			for (int i = 0; i < cells_x + 1; i++) {
				points[i][j].x = (float) (bounds.x + i * bounds.width / cells_x);
				points[i][j].y = (float) (bounds.y + j * bounds.height / cells_y);
			}
		}
	}

	/**
	 * このオブジェクトを、指定された変換で座標変換します。
	 *
	 * @param t_param
	 *            変換
	 *
	 */
	@Override
	public void applyTransform(ITransform t_param) throws TransformException {
		HashMap transformed_list = new HashMap<GridPt, GridPt>();
		// 格子点をスタンプします。
		int cells_y = getCellsY();
		int cells_x = getCellsX();

		for (int j = 0; j < cells_y + 1; j++) {
			for (int i = 0; i < cells_x + 1; i++) {
				GridPt pt = points[i][j];
				// The map records points already visited, so a GridPt held in several slots is
				// transformed once rather than once per slot.
				if(transformed_list.get(pt) == null) {
					transformed_list.put(pt, pt);
					t_param.transformPoint(pt, pt);
				}

			}
		}
        refresh();

	}

	/* Doc:IInterpolatable */
	@Override
	public IInterpolatable interpolate(IInterpolatable state2,
			double state2_participation_ratio) throws InterpolateException {
		if (!(state2 instanceof PointGrid)) {
			throw new InterpolateException(Translator.tr2("CUBI-1123") + this + " / " + state2);
		}
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		PointGrid state1 = this;
		PointGrid state2_not = (PointGrid) state2;
		if (state1.getCellsX() != state2_not.getCellsX()
				|| state1.getCellsY() != state2_not.getCellsY()) {
			throw new InterpolateException(Translator.tr2("CUBI-1124"));
		}
		// The result carries this grid's flags; each slot becomes p1 + (p2 - p1) * ratio, e.g. x
		// values 10 and 30 at ratio 0.25 give 15.
		PointGrid result_pg = new PointGrid(cells_x, cells_y, getFlags());

		// Here j runs over columns and i over rows, which matches points[column][row].
		for (int j = 0; j < points.length; j++) {
			for (int i = 0; i < points[j].length; i++) {
				result_pg.points[j][i].x = (float) (state1.points[j][i].x + (state2_not.points[j][i].x - state1.points[j][i].x)
						* state2_participation_ratio);
				result_pg.points[j][i].y = (float) (state1.points[j][i].y + (state2_not.points[j][i].y - state1.points[j][i].y)
						* state2_participation_ratio);
			}
		}

		return result_pg;
	}

	/* Doc:IInterpolatable */
	@Override
	public Object getValue() {
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		// A fresh grid with new points of the same size and flags, so later edits to it leave this
		// grid untouched.
		PointGrid r = new PointGrid(cells_x, cells_y, getFlags());

		for (int j = 0; j < points.length; j++) {
			for (int i = 0; i < points[j].length; i++) {
				r.points[j][i].x = (float) points[j][i].x;
				r.points[j][i].y = (float) points[j][i].y;
			}
		}
		return r;
	}

	/* Doc:IInterpolatable */
	@Override
	public void setValue(Object value) {
		// value must be a PointGrid; any other type fails this cast.
		PointGrid value_pg = (PointGrid) value;
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		int new_cells_x = value_pg.getCellsX();
		int new_cells_y = value_pg.getCellsY();
		// The array is rebuilt only when the size differs; flags keep their old value whatever
		// flags value was built with.
		if (cells_x != new_cells_x || cells_y != new_cells_y) {
			points = new GridPt[new_cells_x + 1][new_cells_y + 1];
		}
		for (int j = 0; j < new_cells_y + 1; j++) {
			for (int i = 0; i < new_cells_x + 1; i++) {
				GridPt pt = value_pg.points[i][j].copy();
				points[i][j] = pt;
			}
		}
		refresh();
	}

	public int getCellsX() {
		// Requires points to be non-null; a grid from the no-argument constructor has none until
		// read fills it.
		return points.length - 1;
	}

	public int getCellsY() {
		return points[0].length - 1;
	}

	public int getFlags() {
		return this.flags;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see IGrid#getBounds()
	 */
	@Override
	public Bounds getBounds() {
		double x1 = Double.POSITIVE_INFINITY;
		double y1 = Double.POSITIVE_INFINITY;

		double x2 = Double.NEGATIVE_INFINITY;
		double y2 = Double.NEGATIVE_INFINITY;
		// 格子を囲む (x1, y1) -- (x2, y2) の矩形を求めます。
		int cells_x = getCellsX();
		int cells_y = getCellsY();

		for (int j = 0; j < cells_y + 1; j++) {
			for (int i = 0; i < cells_x + 1; i++) {
				GridPt pt = this.points[i][j];
				if (pt.x < x1) {
					x1 = pt.x;
				}
				if (pt.y < y1) {
					y1 = pt.y;
				}
				if (x2 < pt.x) {
					x2 = pt.x;
				}
				if (y2 < pt.y) {
					y2 = pt.y;
				}
			}
		}
		// Smallest box holding every point; e.g. xs {2, 5} and ys {1, 4} give (2, 1, 3, 3).
		Bounds r_bounds = new Bounds(x1, y1, x2 - x1, y2 - y1);
		return r_bounds;
	}

	/**
	 * 点が表面上の点か裏面上の点かを調べます。
	 * 0は表面、2は裏面、1は境界線上を表します。
	 */
	public int classifyPoint(GridPt pt) {
		int sum = 0;
		GridPolygon[] a_pt = getAdjacentPolygons(pt);
		for (int i = 0; i < a_pt.length; i++) {
			if (a_pt[i].isCounterClockwise()) {
				sum++;
			}
		}
		// An empty polygon array gives sum 0 == length 0, so a point with a missing neighbour
		// reports 0 (front).
		if (a_pt.length == sum) {
			// この点は徹底的に表面なのだ
			return 0;
		}
		if (sum == 0) {
			// この点は徹底的に裏面
			return 2;
		}
		// この点は境界線にある
		return 1;

	}

	/* Doc:IGrid */
	@Override
	public double[] toGridCoords(double x, double y, double ref_rgba[]) {
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		GridPtBox tri = new GridPtBox();
		// Cells are tried row by row; the first one whose bounds, widened by EPSILON, contain the
		// point and whose box solves it wins.
		for (int j = 0; j < cells_y; j++) {
			for (int i = 0; i < cells_x; i++) {
				tri.setCorners(points[i][j], points[i + 1][j], points[i][j + 1],
						points[i + 1][j + 1]);
				if (!CircleSolver.containsPoint(tri.getBounds(), x, y, MathUtil.EPSILON)) {
					continue;
				}
				double[] ref_st = tri.toGridCoords(x, y, ref_rgba);
				if (ref_st != null) {
					// Turns in-cell coordinates into whole-grid ones: cells_x = 4, i = 2 and local
					// s = 0.5 give (2 + 0.5) / 4 = 0.625.
					ref_st[0] = (i + ref_st[0]) / cells_x;    // s
					ref_st[1] = (j + ref_st[1]) / cells_y;    // t
					return ref_st;
				}
			}
		}
		// No cell holds the point.
		return null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see IGrid#toLocalCoords(double, double, double[])
	 */
	@Override
	public double[] toLocalCoords(double s, double t, double[] ref_rgba) {
		if(points == null){
			return null;
		}
		// Values within EPSILON outside [0, 1] are accepted and clamped below; anything further
		// out returns null.
		if (s < 0 - MathUtil.EPSILON
				|| s > 1 + MathUtil.EPSILON
				|| t < 0 - MathUtil.EPSILON
				|| t > 1 + MathUtil.EPSILON) {
			return null;
		}

		if (s < 0) {
			s = 0;
		} else if (s > 1) {
			s = 1;
		}
		if (t < 0) {
			t = 0;
		} else if (t > 1) {
			t = 1;
		}
		// 計算を要求されている格子点
		GridPt local_points[];

		int cells_x = getCellsX();
		int cells_y = getCellsY();
		int grid_x = (int) (s * cells_x);
		int grid_y = (int) (t * cells_y);
		// E.g. s = 1 and cells_x = 4 give 4, which is pulled back to 3 so the last cell is used
		// and grid_x2 stays inside the array.
		if (grid_x == cells_x) {
			// s = 1.0のときに起きる例外を回避します。
			grid_x = cells_x - 1;
		}
		if (grid_y == cells_y) {
			// t = 1.0のときに起きる例外を回避します。
			grid_y = cells_y - 1;
		}
		int grid_x2 = grid_x + 1;
		int grid_y2 = grid_y + 1;
		{
			GridPt pt_0 = this.points[grid_x][grid_y];    // 左上
			GridPt pt_1 = this.points[grid_x2][grid_y]; // 右上
			GridPt pt_2 = this.points[grid_x][grid_y2]; // 左下
			GridPt pt_3 = this.points[grid_x2][grid_y2]; // 右下
			// Same corner order as setCorners in toGridCoords, so both directions use one box
			// layout.
			local_points = new GridPt[] {
					pt_0, pt_1, pt_2, pt_3, // 格子点
			};
		}
		GridPtBox tri = new GridPtBox(local_points[0], local_points[1],
				local_points[2], local_points[3]);

		// 格子点で構成される、s, tの範囲に収まる「ローカル座標」におけるst
		double u = GridUtils.toCellLocal(cells_x, s);
		double v = GridUtils.toCellLocal(cells_y, t);
		return tri.toLocalCoords(u, v, ref_rgba);
	}

	/**
	 * 点に隣接するポリゴンを求めます。
	 */
	public GridPolygon[] getAdjacentPolygons(GridPt point) {
		int grid_x = point.getCol();
		int grid_y = point.getRow();
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		// Pole rows get a fan of cells_x + 1 triangles from the point to each edge of the adjacent
		// inner row; the two poles list those ring points in opposite order.
		if (isBoundary(point)) {
			// この「点」は格子の境界線上に存在するので
			// 固有のポリゴンを持たない
			GridPolygon[] a_poly = new GridPolygon[cells_x + 1];

			if (grid_y == 0) {
				for (int i = 0; i < cells_x + 1; i++) {
					GridPt ne = getPointAt(i + 1, 1);
					GridPt nw = getPointAt(i, 1);

					GridPt[] pt_target = new GridPt[] { point, ne, nw };
					a_poly[i] = new GridPolygon(pt_target);
				}
			} else {
				for (int i = 0; i < cells_x + 1; i++) {
					GridPt nw = getPointAt(i, getCellsY() - 1);
					GridPt ne = getPointAt(i + 1, getCellsY() - 1);
					GridPt[] p_n = new GridPt[] { point, nw, ne };
					a_poly[i] = new GridPolygon(p_n);
				}
			}

			return a_poly;
		}
		// 最低限度のチェックのために、4つの点は抑えておく
		GridPt east_point = getNeighbor(point, 1, 0);
		// Any missing neighbour yields an empty array, which classifyPoint then treats as
		// front-facing.
		if (east_point == null) {
			// 東の点が無い
			return new GridPolygon[0];
		}
		GridPt west_point = getNeighbor(point, -1, 0);
		if (west_point == null) {
			return new GridPolygon[0];
		}
		GridPt north_point = getNeighbor(point, 0, 1);
		if (north_point == null) {
			return new GridPolygon[0];
		}
		GridPt south_point = getNeighbor(point, 0, -1);
		if (south_point == null) {
			return new GridPolygon[0];
		}

		// 斜め方向の点
		GridPt north_east_point = getNeighbor(point, 1, 1);
		if (north_east_point == null) {
			return new GridPolygon[0];
		}
		GridPt north_west_point = getNeighbor(point, -1, 1);
		if (north_west_point == null) {
			return new GridPolygon[0];
		}

		GridPt south_east_point = getNeighbor(point, 1, -1);
		if (south_east_point == null) {
			return new GridPolygon[0];
		}
		GridPt south_west_point = getNeighbor(point, -1, -1);
		if (south_west_point == null) {
			return new GridPolygon[0];
		}

		// 点の周囲を4つの四角形に分解します。
		GridPolygon poly_east = new GridPolygon(point, east_point,
				north_east_point, north_point);
		GridPolygon poly_north = new GridPolygon(point, north_point,
				north_west_point, west_point);
		GridPolygon poly_south = new GridPolygon(point, south_point,
				south_east_point, east_point);
		GridPolygon poly_west = new GridPolygon(point, west_point,
				south_west_point, south_point);

		GridPolygon a_poly[] = new GridPolygon[] { poly_east, poly_north,
				poly_south, poly_west };
		return a_poly;
	}

	/**
	 * 指定された点から (col, row) だけ離れた格子上の点を取得します。
	 */
	public GridPt getNeighbor(GridPt point, int col, int row) {
		// Boundary points have no four-quad neighbourhood; getAdjacentPolygons gives them a
		// triangle fan instead.
		if (isBoundary(point)) {
			throw new RuntimeException(Translator.tr2("CUBI-1147"));
		}
		int cells_x = getCellsX();
		int cells_y = getCellsY();
		// Offsets up to the grid size are accepted; the result is still null when getPointAt finds
		// no slot.
		if (Math.abs(col) < cells_x + 1 && Math.abs(row) < cells_y + 1) {
			GridPt ref_point = getPointAt(point.col + col,
					point.row + row);
			return ref_point;
		}
		throw new RuntimeException(Translator.tr2("CUBI-1148")
				+ col + " , " + row);
	}

	/**
	 * 格子上の番地の場所にある点を取得します。
	 *
	 * @param x
	 *            x引数は、どの列にある点を参照するかを表します。
	 *            0 <= x < cells_x の範囲内か、 0<=x<cells_x+1のとき境界を範囲外とする場合があります。
	 * @param y
	 *            y引数は、どの行にある点を参照するかを表します。 0 <= x < cells_y の範囲内か、
	 *            0<=x<cells_y+1のとき境界を範囲外とする場合があります。
	 * @return GridPtオブジェクトです。nullを返す場合があります。
	 */
	public GridPt getPointAt(int x, int y) {
		int cells_x = getCellsX();
		int cells_y = getCellsY();

		if (hasFlag(this.flags, WARP_CYCLIC_FRONT)) {
			// Y座標の折り返し＆補正
			if (y < 0) {
				// 上半分の境界
				// 例:cells_y - 1 = 2のとき
				// y ==  0不正
				// y == -1⇔y = 1
				// y == -2⇔y = 2
				// ,y == -3⇔y = 3(不正)
				y = -y;
				// Crossing a pole lands on the opposite side, so x moves by half the columns; e.g.
				// cells_x = 8 maps (3, -1) to (7, 1).
				x += cells_x / 2;
			} else if (y >= cells_y + 1) {
				// 下半分の境界
				// y == 3⇔y = 1
				// y == 4(⇔y = 0)不正
				y = 2 * cells_y - y;
				// Reflects past the last row, e.g. cells_y = 3 turns y = 4 into 2, with the same
				// half-turn shift in x.
				x += cells_x / 2;
			}
		} else {
			if (y < 0 || y >= cells_y + 1) {
				y = -1;
			}
		}
		if (y == -1) {
			// 明らかな境界線
			return null;
		}
		// Wraps x into [0, cells_x): with cells_x = 8, -1 becomes 7 and 9 becomes 1; column
		// cells_x maps to 0, which holds the same points.
		if (hasFlag(this.flags, WARP_CYCLIC_LEFT)) {
			// マイナス方向は、ゼロ以上になるまで折り返します。
			while (x < 0)
				x += cells_x;
			// 横方向軸では、補正を行います。
			while (x >= cells_x) {
				x = x - cells_x;
			}
		} else {
			if (x < 0 && x >= cells_x + 1) {
				x = -1;
			}
		}
		if (x < 0) {
			return null;
		}

		{
			// Without the cyclic flag these checks turn indices past the array into null.
			if (x >= points.length) {
				return null;
			}
			if (y >= points[0].length) {
				return null;
			}

			return points[x][y];
		}
	}

	public boolean isBoundary(GridPt point) {
		int grid_x = point.getCol();
		int grid_y = point.getRow();
		int cells_x = getCellsX();
		int cells_y = getCellsY();

		// Only the two collapsed rows count; without WARP_CYCLIC_FRONT no point is a boundary.
		if (hasFlag(this.flags, WARP_CYCLIC_FRONT)) {
			if (grid_y == 0 || grid_y == cells_y) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		modifiedTime = System.currentTimeMillis();
	}

	long modifiedTime;

	@Override
	public boolean isStale(long lastTime) {
		// Strictly greater, so a change stamped in the same millisecond as lastTime reads as not
		// stale.
		if (modifiedTime > lastTime) {
			return true;
		}
		return false;
	}

	private boolean hasFlag(int value, int mask) {
		if ((value & mask) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void read(XsReader streamer, Element element) throws XmlException {
		// Restores only flags and the point array; modifiedTime is not stamped here.
		flags = streamer.readInt(element, "flags");
		points = (GridPt[][]) streamer.readObject(element, "pt");
	}

	@Override
	public void write(XsWriter stremaer, Element element) {
		// Format version 1 is written ahead of the fields that read expects.
		stremaer.writeVersion(element, 1);
		stremaer.writeInt(element, "flags", flags);
		stremaer.writeObject(element, "pt", points);
	}

	@Override
	public TransformablePoint hitTest(Point2 pt, ITransform t_param,
			boolean b_transform_target) throws TransformException {
		int cols = getCellsX();
		int rows = getCellsY();
		double min_distance = Double.MAX_VALUE;
		GridPt ref_target_grid_point = null;
		Point2 target_grid_point2 = null;
		// Every point is projected through t_param and the nearest wins with no distance limit;
		// ties keep the first in row-major order.
		for (int r = 0; r < rows + 1; r++) {
			for (int c = 0; c < cols + 1; c++) {
				GridPt grid_pt = this.points[c][r];
				Point2 grid_point2 = new Point2();
				t_param.transformPoint(grid_pt, grid_point2);
				double distance = CircleSolver.distance(pt, grid_point2);
				if (distance < min_distance) {
					{
						min_distance = distance;
						ref_target_grid_point = grid_pt;
						target_grid_point2 = grid_point2;
					}

				}
			}
		}
		// Null only when no distance beat Double.MAX_VALUE, e.g. when every distance is NaN.
		if (ref_target_grid_point != null && target_grid_point2 != null) {
			return new PointGridHandle(this,
					target_grid_point2, ref_target_grid_point);
		}
		return null;
	}

	@Override
	public TransformablePoint[] getIntersections(ITransform t_param,
			boolean b_transform_target) throws TransformException {
		int cols = getCellsX();
		int rows = getCellsY();
		ArrayList point2s = new ArrayList<TransformablePoint>();
		for (int r = 0; r < rows + 1; r++) {
			// One handle per slot, so a point shared by aliased slots yields several handles on
			// the same GridPt.
			for (int c = 0; c < cols + 1; c++) {
				GridPt grid_pt = this.points[c][r];
				Point2 grid_point2 = new Point2();
				t_param.transformPoint(grid_pt, grid_point2);
				{
					point2s.add(new PointGridHandle(this,
							grid_point2, grid_pt));

				}
			}
		}
		return (TransformablePoint[]) point2s
				.toArray(new TransformablePoint[point2s.size()]);
	}

	@Override
	public TransformablePoint transformShape(TransformablePoint point,
											 ITransform t_param) {
		throw new RuntimeException("Not supported");

	}

	@Override
	public void draw(Graphics g, ITransform t_param,
			Map template_list, LDColor state) throws TransformException {
		final PointGrid p_grid = this;
		GridPt selected_pt = null;

		GraphicsState g_state = GraphicsUtil.saveState(g);
		Graphics2D g2d = (Graphics2D) g;
		Point2 pt1 = new Point2(), pt2 = new Point2(), pt3 = new Point2();

		final LDColor c_focus_center = LDColor.l;
		final LDColor c_focus = LDColor.f;

		final LDColor c_grid_point = new LDColor(-1118482);
		final int grid_point_dot_width = 1;

		// -9999 matches no index, so no line is emphasised unless a cyclic flag picks the middle
		// column or row.
		int grid_x = -9999;
		int grid_y = -9999;

		if (hasFlag(p_grid.getFlags(), WARP_CYCLIC_LEFT)) {
			grid_x = p_grid.getCellsX() / 2;
		}

		if (hasFlag(p_grid.getFlags(), WARP_CYCLIC_FRONT)) {
			grid_y = p_grid.getCellsY() / 2;
		}

		// Drawn at 40% opacity unless template_list maps editLock to TRUE.
		if (!(template_list != null && Boolean.TRUE.equals(template_list.get(editLock)))) {
			// 変形対象から外れている場合、半透明にしたりする
			g2d
					.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, 0.4f));
		}
		// == 裏を向いている直線を描く ==
		GraphicsUtil.enableAntialias(g2d);

		{
			// 横
			int cells_x = p_grid.getCellsX();
			int cells_y = p_grid.getCellsY();
			// Back-facing pass: lines whose first endpoint classifies as 2 go first in the dim
			// colour, so the front pass paints over them.
			for (int j = 0; j < cells_y + 1; j++) {
				for (int i = 0; i < cells_x; i++) {
					final GridPt p1 = p_grid.points[i][j];
					final GridPt p2 = p_grid.points[i + 1][j];

					t_param.transformPoint(p1, pt1);
					t_param.transformPoint(p2, pt2);
					// 2: 裏面
					if (p_grid.classifyPoint(p1) == 2) {
						g2d.setColor(c_grid_point);
						drawSegment(g2d, pt1, pt2);
					}
				}
			}
		}
		for (int i = 0; i < p_grid.getCellsX() + 1; i++) {
			if (i == grid_x) {
				g2d.setColor(c_focus_center);
			} else {
				g2d.setColor(c_focus);
			}
			for (int j = 0; j < p_grid.getCellsY(); j++) {
				final GridPt p1 = p_grid.points[i][j];
				final GridPt p2 = p_grid.points[i][j + 1];

				t_param.transformPoint(p1, pt1);
				t_param.transformPoint(p2, pt3);
				if (p_grid.classifyPoint(p1) == 2) {
					g2d.setColor(c_grid_point);
					drawSegment(g2d, pt1, pt3);
				}
			}
		}
		GraphicsUtil.disableAntialias(g2d);

		{
			// 裏を向いている格子点を描きます。
			int cells_x = p_grid.getCellsX();
			int cells_y = p_grid.getCellsY();
			for (int j = 0; j < cells_y + 1; j++) {
				for (int i = 0; i < cells_x + 1; i++) {
					final GridPt pt0 = p_grid.points[i][j];
					t_param.transformPoint(pt0, pt1);
					int cx = (int) pt1.x;
					int cy = (int) pt1.y;

					{

						if (p_grid.classifyPoint(pt0) == 2) {
							g2d.setColor(c_grid_point);
							g2d.fillRect(cx - grid_point_dot_width, cy
									- grid_point_dot_width, grid_point_dot_width
									* 2 + 1, grid_point_dot_width * 2 + 1);
						}
					}
				}
			}
		}

		GraphicsUtil.enableAntialias(g2d);

		{
			// 横
			for (int j = 0; j < p_grid.getCellsY() + 1; j++) {
				for (int i = 0; i < p_grid.getCellsX(); i++) {
					final GridPt p1 = p_grid.points[i][j];
					final GridPt p2 = p_grid.points[i + 1][j];

					t_param.transformPoint(p1, pt1);
					t_param.transformPoint(p2, pt2);

					// The emphasised middle row gets a 1.2 stroke, every other row 0.6.
					g2d.setStroke(new BasicStroke((j == grid_y) ? 1.2f : 0.6f)); // ストロークスタイルを指定
					if (selected_pt != null && selected_pt.getRow() == j) {
						// 選択肢
						g2d.setColor(LDColor.n);
						drawSegment(g2d, pt1, pt2);
					} else if (p_grid.classifyPoint(p1) != 2) {
						g2d.setColor((j == grid_y) ? c_focus_center : c_focus);
						drawSegment(g2d, pt1, pt2);
					}
				}
			}
			// 縦
			for (int i = 0; i < p_grid.getCellsX() + 1; i++) {
				if (i == grid_x) {
					g2d.setColor(c_focus_center);
				} else {
					g2d.setColor(c_focus);
				}
				for (int j = 0; j < p_grid.getCellsY(); j++) {
					final GridPt p1 = p_grid.points[i][j];
					final GridPt p2 = p_grid.points[i][j + 1];

					t_param.transformPoint(p1, pt1);
					t_param.transformPoint(p2, pt3);
					g2d.setStroke( // ストロークスタイルを指定
							new BasicStroke((i == grid_x) ? 1.2f : 0.6f));
					if (selected_pt != null && selected_pt.getCol() == i) {
						g2d.setColor(LDColor.t);
						drawSegment(g2d, pt1, pt3);
					} else if (p_grid.classifyPoint(p1) != 2) {
						g2d.setColor((i == grid_x) ? c_focus_center : c_focus);
						drawSegment(g2d, pt1, pt3);
					}
				}
			}
		}
		GraphicsUtil.disableAntialias(g2d);
		{
			// 表を向いている格子点と選択中の点を描く
			for (int j = 0; j < p_grid.getCellsY() + 1; j++) {
				for (int i = 0; i < p_grid.getCellsX() + 1; i++) {
					final GridPt pt0 = p_grid.points[i][j];
					t_param.transformPoint(pt0, pt1);
					int cx = (int) pt1.x;
					int cy = (int) pt1.y;
					if (selected_pt == pt0) {
						g2d.setColor(LDColor.l);
						g2d.fillRect(cx - grid_point_dot_width, cy
								- grid_point_dot_width, grid_point_dot_width
								* 2 + 1, grid_point_dot_width * 2 + 1);
					} else if (p_grid.classifyPoint(pt0) != 2) {
						g2d.setColor(LDColor.j);
						g2d.fillRect(cx - grid_point_dot_width, cy
								- grid_point_dot_width, grid_point_dot_width
								* 2 + 1, grid_point_dot_width * 2 + 1);
					}
				}
			}
		}
		GraphicsUtil.restoreState(g2d, g_state);
	}

	public static void drawSegment(Graphics g, Point2 zp1, Point2 zp2) {
		// Truncates coordinates toward zero to whole pixels.
		g.drawLine((int) zp1.x, (int) zp1.y, (int) zp2.x, (int) zp2.y);
	}

}
