/*
 * Turns a BezierBox, whose four corner points carry anchors and handles, into an n×m array of
 * quadrilateral Boxes sampled along Bezier curves. It then packs that array into a nested
 * CompositeGrid by halving each axis recursively; createGrid simply chains createBoxes and
 * buildCompositeGrid. createBoxes walks down the left and right edge curves one row at a time, and
 * for each row boundary builds a horizontal curve whose handles blend the top and bottom edge
 * handles. The drawing methods read a BezierGrid's point array, indexed [x][y], and paint handle
 * lines, corner triangles, dots and curve-midpoint markers through an ITransform, saving the
 * Graphics state first and restoring it at the end.
 */
package jp.lanlanex.grid.bezierGrid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.graphics.CurveInterpolator;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.PointRenderer;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.color.ColorFactory;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.boxGrid.Box;
import jp.lanlanex.grid.compositeGrid.CompositeGrid;
import jp.lanlanex.util.Profiler;

public class BezierGridHelper {
		
		//グリッドの粗さを定数化
		static double SMALL_STEP = 0.005; static double MEDIUM_STEP = 0.01; static double LARGE_STEP = 0.02;
		static int DEFAULT_DIVISIONS = 10;
		static double DEFAULT_STEP = MEDIUM_STEP;
			
		//BezierBoxをBoxに分割し、2分割の再帰でIGridに組み立てる
		public static IGrid createGrid(BezierBox bbox,int n, int m)
		{
			Box[][] boxes = null;
			// Bezier制御点から浮動小数点のGridを作る
			boxes = createBoxes(bbox, n, m);
			// boxes.length is n and boxes[0].length is m, so the recursion starts from the whole
			// array; n must be at least 1 for boxes[0] to exist.
			return buildCompositeGrid(boxes, 0, 0, boxes.length, boxes[0].length);
		}

		//Boxに分解されたものを再びCompositeGridとして組み立て直す
		private static IGrid buildCompositeGrid(Box[][] boxes, int p, int q, int n, int m)
		{
			// A 1×1 range is a single Box, which is itself an IGrid and becomes a leaf of the
			// tree.
			if (n == 1 && m == 1)
				return boxes[p][q];
			// Each child starts at p + i*n0, q + j*m0. The first covers n0×m0 boxes and the second
			// takes the remainder. For example, n = 4
			// gives children at p and p+2, each 2 wide.
			int n0 = Math.max(1, n / 2);
			int m0 = Math.max(1, m / 2);
			// An axis of width 1 is not split, so a 1×3 range yields a 1×2 child array with widths
			// 1 and 2, and n = 5 yields children of width 2 at p and width 3 at p+2.
			int i_max = n == 1 ? 1 : 2;
			int j_max = m == 1 ? 1 : 2;
			// grids[i][j] keeps the same [horizontal][vertical] order as boxes, and the child
			// ranges [p, p+n0) and [p+n0, p+n) never overlap, so each Box ends up in exactly one
			// leaf.
			IGrid[][] grids = new IGrid[i_max][j_max];
			for (int j = 0; j < j_max; j++)
				for (int i = 0; i < i_max; i++)
				{
					IGrid grid = buildCompositeGrid(boxes, p + i * n0, q + j * m0,
							i == 0 ? n0 : n - n0, j == 0 ? m0 : m - m0);
					grids[i][j] = grid;
				}
			
			return new CompositeGrid(grids);
		}
		
		/**
		 * Fills result[i][j] with the cell in column i (of n) and row j (of m); rows are cut along
		 * the left (nw to sw) and right (ne to se) edge curves, and columns along a horizontal
		 * curve built between each pair of edge points.
		 */
		public static Box[][] createBoxes(BezierBox bbox,int n, int m)
		{
			
			Profiler.start("create box simpleB");
			Box[][] result = new Box[n][m];
			
			// Straight chord lengths of the top and bottom edges, used as reference widths when
			// the blended handles are scaled to each row's width.
			double lTop = ShapeGeometry.distance(bbox.nw.anchor, bbox.ne.anchor);
			double lBottom = ShapeGeometry.distance(bbox.sw.anchor, bbox.se.anchor);

			// hTop and hBottom are the right-pointing handle offsets at the two left corners, and
			// vLeft and vRight are the left-pointing handle offsets at the two right corners;
			// every horizontal curve blends these.
			Vector2d hTop = new Vector2d(bbox.nw.anchor, bbox.nw.handleRight);
			Vector2d hBottom = new Vector2d(bbox.sw.anchor, bbox.sw.handleRight);
			Vector2d vLeft = new Vector2d(bbox.ne.anchor, bbox.ne.handleLeft);
			Vector2d vRight = new Vector2d(bbox.se.anchor, bbox.se.handleLeft);

			//始点終点を含めて0..1の範囲をm個に分ける
			UndoablePoint vp1 = CurveInterpolator.bezierPoint(bbox.nw.anchor, bbox.nw.handleDown, bbox.sw.handleUp, bbox.sw.anchor, 0, null);
			// vp1 and vp2 are the t = 0 points of the left and right edge curves, i.e. the top of
			// the first row.
			UndoablePoint vp2 = CurveInterpolator.bezierPoint(bbox.ne.anchor, bbox.ne.handleDown, bbox.se.handleUp, bbox.se.anchor, 0, null);
			for (int j = 0; j < m; j++)
			{
				// Row j spans edge parameters hr to vr; e.g. m = 4, j = 1 gives 0.25 to 0.5, and
				// because the division is done in double the last row ends at exactly 1.
				double hr = (double) j / m;
				double vr = (double) (j + 1) / m;	
			
				
				//水平方向の線
				UndoablePoint vp3 = CurveInterpolator.bezierPoint(bbox.nw.anchor, bbox.nw.handleDown, bbox.sw.handleUp, bbox.sw.anchor, vr, null);
				UndoablePoint vp4 = CurveInterpolator.bezierPoint(bbox.ne.anchor, bbox.ne.handleDown, bbox.se.handleUp, bbox.se.anchor, vr, null);

				double a21 = ShapeGeometry.distance(vp1,vp2);
				double a34 = ShapeGeometry.distance(vp3,vp4);
				// 左右の点の距離と上下辺の長さの補間との比でハンドルの長さを合わせる
				double scale1 = a21 / (lTop * (1 - hr) + lBottom * hr);
				// The ratio shrinks or stretches the blended handle to the line's actual width;
				// e.g. lTop = 100, lBottom = 60 and hr = 0.5 give a reference of 80, so with a21 =
				// 40 the handles are halved.
				double scale2 = a34 / (lTop * (1 - vr) + lBottom * vr);

				//水平方向の線分の制御点
				Vector2d handle1 = ((Vector2d) hTop.interpolate(hBottom, hr)).scale(scale1).add(vp1);
				// Each handle is the blended edge handle offset at this line's parameter, times
				// that line's scale, added to its end point to give an absolute control point;
				// handle1 and handle3 belong to the left ends vp1 and vp3, and handle2 and handle4
				// to the right ends vp2 and vp4.
				Vector2d handle3 = ((Vector2d) hTop.interpolate(hBottom, vr)).scale(scale2).add(vp3);
				Vector2d handle2 = ((Vector2d) vLeft.interpolate(vRight, hr)).scale(scale1).add(vp2);
				Vector2d handle4 = ((Vector2d) vLeft.interpolate(vRight, vr)).scale(scale2).add(vp4);

				// p1 and p3 are the u = 0 starts of the upper and lower curves of this row.
				UndoablePoint p1 = CurveInterpolator.bezierPoint(vp1, (UndoablePoint) handle1, (UndoablePoint) handle2, vp2, 0, null);
				UndoablePoint p3 = CurveInterpolator.bezierPoint(vp3, (UndoablePoint) handle3, (UndoablePoint) handle4, vp4, 0, null);
				
				for (int i = 0; i < n; i++) {
					// u is the right end of column i; e.g. n = 5, i = 4 gives 1.0, so the last
					// column ends on the right edge curve.
					double u = (double) (i + 1) / n;
					UndoablePoint p2 = CurveInterpolator.bezierPoint(vp1, (UndoablePoint) handle1, (UndoablePoint) handle2, vp2, u, null);
					UndoablePoint p4 = CurveInterpolator.bezierPoint(vp3, (UndoablePoint) handle3, (UndoablePoint) handle4, vp4, u, null);
		
					// Box takes corners in nw, ne, sw, se order: p1 upper-left, p2 upper-right, p3
					// lower-left, p4 lower-right.
					result[i][j] = new Box(p1,p2,p3,p4);
					// Passing p2 and p4 on to the next column makes neighbouring boxes hold the
					// same point objects along their shared edge.
					p1 = p2;
					p3 = p4;
				}

				// This row's bottom becomes the next row's top; because the next hr equals this vr
				// and the next a21 equals this a34, the next upper curve gets the same handles as
				// this lower curve.
				vp1 = vp3;
				vp2 = vp4;
			}
			
			Profiler.stop("create box simpleB");

			return result;
		}
		
		//Bezier曲線のアンカーと制御点,および制御線を描画する。
		public static void drawGridOverlay(Graphics2D g2, BezierGrid bg, ITransform trans, UndoableColor cAnchor, UndoableColor cTangent, UndoableColor cLine, boolean isEdit, int param)
				throws TransformException {
			// Composite and antialias settings changed below are undone by restoreState at the
			// end.
			GraphicsState bak = GraphicsUtil.saveState(g2);

			int radiusTangent;
			int radiusAnchor;
			float alphaTangent;
			float alphaInner;
			// Edit mode uses larger dots and a stronger corner fill; otherwise tangent dots get
			// radius 0 and param picks one of two fainter presets (0 versus any other value).
			if (isEdit) {
				radiusTangent = 4;
				radiusAnchor = 5;
				alphaTangent = 0.50f;
				alphaInner = 0.20f;
			} else {
				if (param == 0) {
					radiusTangent = 0;
					radiusAnchor = 3;
					alphaTangent = 0.50f;
					alphaInner = 0.10f;
				} else {
					radiusTangent = 0;
					radiusAnchor = 2;
					alphaTangent = 0.30f;
					alphaInner = 0.04f;
				}
			}

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaTangent));

			// points is indexed [x][y], with x running 0..col and y running 0..row inclusive.
			BezierPt[][] points = bg.getPoints();
			int row = bg.getRows();
			int col = bg.getColumns();

			// anchorのハンドルなど
			GraphicsUtil.enableAntialias(g2);
			if (isEdit) {
				
				int interval1=1;
				int interval2=1;
				// ハンドル2つの線を全てのBezierCurveに対して引く。
				for (int y = 0; y < row + 1; y+=interval1)
					for (int x = 0; x < col + 1; x+=interval2) {
						BezierPt pt = points[x][y];
						// Handles that would point out of the grid are skipped: left at x = 0,
						// right at x = col, up at y = 0, down at y = row.
						if (x != 0)
							PointRenderer.drawLine(g2, pt.anchor, pt.handleLeft, cLine,
									trans);
						if (x != col)
							PointRenderer.drawLine(g2, pt.anchor, pt.handleRight,
									cLine, trans);
						if (y != 0)
							PointRenderer.drawLine(g2, pt.anchor, pt.handleUp, cLine,
									trans);
						if (y != row)
							PointRenderer.drawLine(g2, pt.anchor, pt.handleDown,
									cLine, trans);
					}
			}

			// fill corners
			if (alphaInner > 0) {
				g2.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, alphaInner));
				// alphaInner is positive in all three presets, so the corner triangles are filled
				// in every mode.
				double param2 = 0.15;
				// Since the first index runs over x, w1 = 0.15 × col; e.g. col = 4 gives 0.6, so
				// the triangle reaches 60% of the way from the anchor to its handle, and col = 10
				// gives 1.5, past the handle.
				double w1 = param2 * (points.length - 1);
				double h1 = param2 * (points[0].length - 1);
				fillCornerHandle(g2, points[0][0], cAnchor, w1, h1, trans);
				fillCornerHandle(g2, points[col][0], cAnchor, w1, h1, trans);
				fillCornerHandle(g2, points[0][row], cAnchor, w1, h1, trans);
				fillCornerHandle(g2, points[col][row], cAnchor, w1, h1, trans);
			}
			// Antialiasing covers only the lines and corner fills; the dots below are drawn
			// without it.
			GraphicsUtil.disableAntialias(g2);

			// anchor and handle points
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					alphaTangent));
			
			// Outside edit mode the steps equal row and col, so only y = 0 and row and x = 0 and
			// col are visited, i.e. the four corners; e.g. row = 3 visits y = 0 and 3.
			int interval3 = isEdit ? 1 : row;
			int interval4 = isEdit ? 1 : col;
			for (int y = 0; y < row+1; y+=interval3)
				for (int x = 0; x < col+1; x+=interval4) {
					BezierPt pt = points[x][y];
					if (x != 0)
						drawHandleDot(g2, pt.handleLeft, radiusTangent,
								cTangent, trans);
					if (x != col)
						drawHandleDot(g2, pt.handleRight, radiusTangent,
								cTangent, trans);
					if (y != 0)
						drawHandleDot(g2, pt.handleUp, radiusTangent, cTangent,
								trans);
					if (y != row)
						drawHandleDot(g2, pt.handleDown, radiusTangent,
								cTangent, trans);
					// The anchor dot is drawn after its handle dots so it lies on top.
					drawHandleDot(g2, pt.anchor, radiusAnchor, cAnchor, trans);
				}

			GraphicsUtil.restoreState(g2, bak);
		}
		
		/**
		 * Fills a coloured triangle and then a white one at 0.6 scale from the same anchor,
		 * leaving only the outer 40% band in colour.
		 */
		private static void fillCornerHandle(Graphics2D g2, BezierPt pt,
				UndoableColor c2, double rx, double ry, ITransform trans)
				throws TransformException {
			g2.setColor(c2);
			fillHandleShape(g2, pt, rx, ry, trans);
			g2.setColor(Color.white);
			fillHandleShape(g2, pt, 0.6 * rx, 0.6 * ry, trans);
		}

		/**
		 * rx and ry are fractions of the handle offsets in model space, not pixels; each vertex is
		 * transformed to view coordinates before it is added to the path.
		 */
		private static void fillHandleShape(Graphics2D g2, BezierPt pt,
				double rx, double ry, ITransform trans)
				throws TransformException {
			GeneralPath path = new GeneralPath();

			UndoablePoint p = new UndoablePoint();
			UndoablePoint anchor = pt.anchor;
			// The left and down handles are preferred, with right and up as fallbacks when null,
			// so a corner with only one handle per direction still gets a triangle.
			UndoablePoint h1 = pt.handleLeft != null ? pt.handleLeft
					: pt.handleRight;
			UndoablePoint h2 = pt.handleDown != null ? pt.handleDown
					: pt.handleUp;

			p.setLocation(anchor.x, anchor.y);
			trans.transformPoint(p, p);
			path.moveTo(p.x, p.y);

			p.setLocation(anchor.x + rx * (h1.x - anchor.x), anchor.y + rx * (h1.y - anchor.y));
			trans.transformPoint(p, p);
			path.lineTo(p.x, p.y);

			p.setLocation(anchor.x + ry * (h2.x - anchor.x), anchor.y + ry * (h2.y - anchor.y));
			trans.transformPoint(p, p);
			path.lineTo(p.x, p.y);
			path.closePath();
			g2.fill(path);
		}

		/**
		 * Draws a marker at the midpoint (t = 0.5) of every horizontal curve between anchors x and
		 * x+1, then of every vertical curve between y and y+1.
		 */
		public static void drawGridPoints(Graphics g, BezierGrid bg, ITransform trans,
				UndoableColor cInside, UndoableColor cOutline)
				throws TransformException {
			GraphicsState bak = GraphicsUtil.saveState(g);

			BezierPt[][] points = bg.getPoints();
			int row = bg.getRows();
			int col = bg.getColumns();
			// r = 1 and d = 2 give a 2×2 marker centred on the transformed point.
			int r = 1;
			int d = r * 2;
			GraphicsUtil.enableAntialias(g);

			for (int y = 0; y < row + 1; y++)
				for (int x = 0; x < col + 1; x++) {
					BezierPt pt = points[x][y];
					// The last column has no right neighbour and is skipped here, as is the last
					// row in the second loop.
					if (x + 1 < points.length) {
						BezierPt pt1 = points[x + 1][y];
						BezierCurve curve = new BezierCurve(pt.anchor, pt.handleRight, pt1.handleLeft, pt1.anchor);
						UndoablePoint p = curve.pointAt(0.5, null);
						trans.transformPoint(p, p);
						PointRenderer.fillMarker(g, p.x - r, p.y - r, d, d, cInside);
						PointRenderer.drawMarker(g, p.x - r, p.y - r, d, d, cOutline);
					}
				}

			for (int y = 0; y < row + 1; y++)
				for (int x = 0; x < col + 1; x++) {
					BezierPt pt = points[x][y];
					if (y + 1 < points[x].length) {
						BezierPt pt1 = points[x][y + 1];

						BezierCurve curve = new BezierCurve(pt.anchor, pt.handleDown,pt1.handleUp, pt1.anchor);
						UndoablePoint p = curve.pointAt(0.5, null);
						
						trans.transformPoint(p, p);
						PointRenderer.fillMarker(g, p.x - r, p.y - r, d, d,cInside);
						PointRenderer.drawMarker(g, p.x - r, p.y - r, d, d,cOutline);
					}
				}
			GraphicsUtil.restoreState(g, bak);
		}
		
		/**
		 * A second dot in the inner colour is drawn only when r2 > 2; e.g. r2 = 5 adds an inner
		 * dot of radius 3, while r2 = 2 or 0 draws a single dot.
		 */
		private static void drawHandleDot(Graphics g, UndoablePoint p,
				double r2, UndoableColor c2, ITransform trans)
				throws TransformException {
			PointRenderer.drawPoint(g, p, r2, c2, trans);
			if (r2 > 2)
				PointRenderer.drawPoint(g, p, r2 - 2, ColorFactory.innerColor(c2),
						trans);
		}

	}
