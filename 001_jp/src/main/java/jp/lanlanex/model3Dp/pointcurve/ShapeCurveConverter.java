/*
 * Converts the shapes of a parsed SVG document into point-curve draw data inside one part of a
 * model. convert walks the group tree recursively. toPointCurves flattens each shape's outline,
 * through its transform, into one PointCurve per subpath and marks sharp corners. Each curve then
 * becomes a PointShape registered through DrawDataSetup under a fresh name, and the setup's result
 * goes into the caller's CompoundEdit. New names are checked against the draw-data names collected
 * from the model in the constructor and are drawn from a running counter, so they never repeat
 * within one converter.
 */
package jp.lanlanex.model3Dp.pointcurve;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.ui.drawsetup.DrawDataSetup;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.QuadBezierCurve;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.svg.SvgDocument;
import jp.lanlanex.design.svg.drawTag.SvgGroup;
import jp.lanlanex.design.svg.tag.ColorSource;
import jp.lanlanex.design.svg.node.SvgShape;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointShape;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public class ShapeCurveConverter {

	Model model;
	PartsData parts;

	DrawSettings editor;
	/**
	 * Keys are the toString of every draw data in the model at construction; names generated later
	 * are not added, and nextId keeps them distinct.
	 */
	HashMap usedNames = new HashMap();
	int nextId;
	String prefix = "D_SVG.";
	/**
	 * Collects the id of every shape converted so far, across all convert calls, for getDrawData.
	 */
	ArrayList drawData = new ArrayList();

	/**
	 * 直線を分割する際のセグメント長（画面座標）。
	 * 0以下で直線の分割なし。開発者モードでは10、それ以外では-1。
	 */
	double minSegmentLength = DebugUtil.isDeveloperMode() ? 10 : -1;
	double angleTolerance = DebugUtil.isDeveloperMode() ? 2 : -1;


	public ShapeCurveConverter(Model model, PartsData parts) {
		this.model = model;
		this.parts = parts;
		editor = UiColors.paletteFactory;
		editor.applyModel(model);

		//既に使用されている描画名を取得して、usedNamesに保存
		PartsData[] datas = model.getPartsDataArray();
		for (int i = 0; i < datas.length; i++) {
			DrawDataCreator[] creators = datas[i].copyDrawDataCreators();
			for (int j = 0; j < creators.length; j++) {
				usedNames.put(creators[j].getDrawData().toString(), Boolean.TRUE);
			}
		}
	}

	public void convert(SvgDocument svg, CompoundEdit edit) {
		convertGroup(svg.getRoot(), edit);
	}

	private void convertGroup(SvgGroup group, CompoundEdit edit) {
		ArrayList list = group.getChildren();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof SvgGroup) {
				//サブグループは再帰処理
				convertGroup((SvgGroup) element, edit);
			} else if (element instanceof SvgShape) {
				//図形を変換
				convertShape((SvgShape) element, edit);
			}
		}
	}

	public void convertShape(SvgShape shape, CompoundEdit edit) {
		//塗りと線のパラメータを取得
		ColorSource fill = shape.getFill();
		ColorSource stroke = shape.getStroke();
		// A missing fill or stroke falls back to ColorXs.DEFAULT; a missing stroke also gives
		// width 0, and mode is 1 only when a fill exists.
		ColorXs fillColor = (fill == null) ? ColorXs.DEFAULT : new ColorXs(fill.toColor());
		ColorXs strokeColor = (stroke == null) ? ColorXs.DEFAULT : new ColorXs(stroke.toColor());
		float strokeWidth = (stroke == null) ? 0 : shape.getStrokeWidth();
		float mode = (fill == null) ? 0 : 1;
		Shape shp = shape.getShape();

		ArrayList list = toPointCurves(shp, shape.getTransform(), strokeWidth);
		for (Iterator it = list.iterator(); it.hasNext();) {
			PointCurve curve = (PointCurve) it.next();
			PointShape pointShape = new PointShape(curve);
			pointShape.setJoinType(shape.getJoinType());
			pointShape.setCapType(shape.getCapType());
			pointShape.setMiterLimit(shape.getMiterLimit());
			String name = nextName();
			IDa.DrawData id = new IDa.DrawData(name);
			DrawDataSetup setup = new DrawDataSetup(model, false, pointShape, id, IDa.BaseData.BASE_DATA, parts,
					fillColor, strokeColor, mode,
					500,
					500,
					0.0F,
					null);
			drawData.add(id);
			// With a null edit the setup still runs and the id is still recorded; only its result
			// is not added to the compound edit.
			if (edit != null) {
				edit.addEdit(setup.getResult());
			}
		}
	}

	public IDa.DrawData[] getDrawData() {
		return (IDa.DrawData[]) drawData.toArray(new IDa.DrawData[0]);
	}

	/**
	 * Skips taken names: if D_SVG.0 and D_SVG.1 already exist, the first call returns D_SVG.2 and
	 * leaves nextId at 3.
	 */
	private String nextName() {
		String name = null;
		do {
			name = prefix + (nextId++);
		} while (usedNames.get(name) != null);
		return name;
	}


	/**
	 * x and y hold the current pen position, last holds the previous vertex, and secondLast holds
	 * the point that sets the incoming direction, which is the previous vertex for lines and the
	 * last control point for curves. firstPt and firstCtrl keep the subpath's start and first
	 * outgoing direction for the close-time corner test. The result always holds at least one
	 * curve, which may be empty.
	 */
	public ArrayList toPointCurves(Shape shp, AffineTransform trans, float strokeWidth) {
		PathIterator pi = shp.getPathIterator(trans);
		ArrayList curves = new ArrayList();
		ArrayList points = new ArrayList();
		float x = 0;
		float y = 0;
		float coords[] = null;
		boolean open = true;
		Point2 contp = new Point2();
		Point2 contp2 = new Point2();
		Point2 contp3 = new Point2();
		BezierCurve bc = new BezierCurve();
		QuadBezierCurve qc = new QuadBezierCurve();
		Point2 last = new Point2();
		Point2 secondLast = null;
		Point2 firstPt = null;
		Point2 firstCtrl = null;
		while (!pi.isDone()) {
			coords = new float[6];
			switch (pi.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				// A later moveto starts a new subpath, so the points gathered so far are finished
				// as their own curve.
				if (firstPt != null) {
					//2回目以降のmoveto＝新しいサブパス→それまでのサブパスを確定する
					PointCurve curve = finishCurve(points, open);
					curves.add(curve);
					points.clear();
					open = true;	//次回、無条件にfinishCurve()を呼び出すのでopenをtrueにリセットしておかないとダメ
				}
				x = coords[0];
				y = coords[1];
				addPoint(points, new CurvePt(x, y, false, false, strokeWidth));
				firstPt = new Point2(x, y);
				firstCtrl = null;
				last.setLocation(x, y);
				break;
			case PathIterator.SEG_LINETO:
				x = coords[0];
				y = coords[1];
				// Compares the incoming direction with the new segment, with tolerance 0.2; on a
				// sharp turn the shared vertex, which is the last stored point, is marked as a
				// corner.
				if (secondLast != null
						&& isSharpCorner(secondLast, last, coords[0], coords[1], 0.2)
						&& points.size() > 0) {
					((CurvePt) points.get(points.size() - 1)).setCorner(true);
				}
				if (minSegmentLength > 0) {
					//セグメントが長過ぎるので短い直線に分割して点を打つ（短いセグメントは一つのセグメント）
					double L = last.distance(x, y);
					if (L > minSegmentLength) {
						// Splits long lines evenly: with L=35 and minSegmentLength 10, n=3 points
						// are inserted at u=0.25, 0.5 and 0.75, giving four pieces of 8.75.
						int n = (int) (L / minSegmentLength);
						for (int k = 0; k < n; k++) {
							double u = (k + 1) / (double) (n + 1);	//開始終端点以外の点のうち、k+1番目
							double xx = last.x + (x - last.x) * u;
							double yy = last.y + (y - last.y) * u;
							addPoint(points, new CurvePt(xx, yy, false, false, strokeWidth));
						}
					}
				}
				addPoint(points, new CurvePt(x, y, false, false, strokeWidth));
				if (secondLast == null)
					secondLast = new Point2();
				secondLast.setLocation(last);
				last.setLocation(x, y);
				// The first segment's end becomes the reference direction leaving the start point,
				// used when the subpath closes.
				if (firstCtrl == null)
					firstCtrl = new Point2(x, y);
				break;
			case PathIterator.SEG_QUADTO:
				if (secondLast != null
						&& isSharpCorner(secondLast, last, coords[0], coords[1], 0.1)
						&& points.size() > 0) {
					((CurvePt) points.get(points.size() - 1)).setCorner(true);
				}
				// The current pen position is the curve's start; a single sample at t=0.5 stands
				// in for the curve body. The corner test above used the tighter tolerance 0.1.
				qc.setCurve(x,y, coords[0],coords[1], coords[2],coords[3]);
				//曲線の中間点を取得
				qc.pointAt(0.5, contp);
				addPoint(points, new CurvePt(contp.x, contp.y, false, false, strokeWidth));
				x = coords[2];
				y = coords[3];
				addPoint(points, new CurvePt(x, y, false, false, strokeWidth));
				if (secondLast == null)
					secondLast = new Point2();
				// The control point, not the previous vertex, fixes the tangent at the curve's end
				// for the next corner test.
				secondLast.setLocation(coords[0], coords[1]);
				last.setLocation(x, y);
				//角ポイント情報
				if (firstCtrl == null)
					firstCtrl = new Point2(coords[0], coords[1]);
				break;
			case PathIterator.SEG_CUBICTO:
				if (secondLast != null
						&& isSharpCorner(secondLast, last, coords[0], coords[1], 0.2)
						&& points.size() > 0) {
					((CurvePt) points.get(points.size() - 1)).setCorner(true);
				}
				// The coordinates must be set before x and y are overwritten, because the old pen
				// position is the curve's start.
				bc.setCoordinates(x,y, coords[0],coords[1], coords[2],coords[3], coords[4],coords[5]);
				x = coords[4];
				y = coords[5];
				double arclen = bc.polylineLength(3);
				// With subdivision off or a short curve, 2 inner samples are taken at t=1/3 and
				// 2/3. Otherwise, with an estimated length of 45 and minimum 10, n=4 samples are
				// taken at t=0.2 to 0.8, spaced evenly in t rather than by length.
				int n = (minSegmentLength <= 0 || arclen / 3 < minSegmentLength) ? 2 : (int)(arclen / minSegmentLength);
				for (int k = 0; k < n; k++) {
					bc.pointAt((k+1) / (double)(n+1), contp);
					addPoint(points, new CurvePt(contp.x, contp.y, false, false, strokeWidth));
				}
				addPoint(points, new CurvePt(x, y, false, false, strokeWidth));
				if (secondLast == null)
					secondLast = new Point2();
				// The second control point sets the incoming tangent at the curve's end.
				secondLast.setLocation(coords[2], coords[3]);
				last.setLocation(x, y);
				//角ポイント情報
				if (firstCtrl == null)
					firstCtrl = new Point2(coords[0], coords[1]);
				break;
			case PathIterator.SEG_CLOSE:
				//始点と終端点がほぼ一致する場合、終端点は削除してcloseと判定すること
				CurvePt last2 = (CurvePt) points.get(points.size() - 1);
				if (MathUtil.isWithin(firstPt.x, last2.x, 0.0001) &&
						MathUtil.isWithin(firstPt.y, last2.y, 0.0001)) {
					//同点→点は削除して始点に角があるかのみ判定
					if (firstCtrl != null
							&& isSharpCorner(secondLast, firstPt, firstCtrl.x, firstCtrl.y, 0.2)) {
						((CurvePt) points.get(0)).setCorner(true);
					}
					points.remove(points.size()-1);
				} else {
					//異点→最初と最後の点は角
					((CurvePt) points.get(0)).setCorner(true);
					((CurvePt) points.get(points.size()-1)).setCorner(true);
				}
				// The implied closing edge from last back to the first point is split by the same
				// rule as lines.
				if (minSegmentLength > 0) {
					//最後の点→始点の間を分割
					x = (float) ((CurvePt) points.get(0)).x;
					y = (float) ((CurvePt) points.get(0)).y;
					double L = last.distance(x, y);
					if (L > minSegmentLength) {
						int m = (int) (L / minSegmentLength);
						for (int k = 0; k < m; k++) {
							double u = (k + 1) / (double) (m + 1);	//開始終端点以外の点のうち、k+1番目
							double xx = last.x + (x - last.x) * u;
							double yy = last.y + (y - last.y) * u;
							addPoint(points, new CurvePt(xx, yy, false, false, strokeWidth));
						}
					}
				}
				open = false;
				break;
			default:
				throw new RuntimeException("Illegal state :_");
			}
			pi.next();
		}
		// Flushes the final subpath; a path with no segments yields one curve with no points.
		PointCurve curve = finishCurve(points, open);
		curves.add(curve);
		return curves;
	}


	/**
	 * Removes points exactly equal to their successor, wrapping so the last point is compared with
	 * the first: [A,B,B] becomes [A,B]. A lone point equals itself and is dropped. This applies to
	 * open and closed curves alike.
	 */
	private static PointCurve finishCurve(ArrayList points, boolean open) {
		for (int i = 0; i < points.size(); i++) {
			CurvePt crv1 = (CurvePt) points.get(i);
			CurvePt crv2 = (CurvePt) points.get((i + 1) % points.size());
			if (crv1.x == crv2.x && crv1.y == crv2.y) {
				points.remove(i);i--;
			}
		}
		PointCurve curve = new PointCurve();
		curve.setOpen(open);
		curve.setPoints((CurvePt[]) points.toArray(new CurvePt[0]));
		return curve;
	}


	/**
	 * Compares a = pt1→pt2 with b = pt2→(x,y). When a leg is horizontal or vertical, a matching
	 * leg counts as smooth only if it points the same way. Otherwise s = (ax·by)/(ay·bx) compares
	 * slopes only, ignoring sign: a=(2,1), b=(4,2) gives s=1 (smooth), while b=(1,3) gives s=6
	 * (corner).
	 */
	private static boolean isSharpCorner(Point2 pt1, Point2 pt2, double x, double y, double delta) {
		//カーブ方向がほぼ同じならカーブ、全然違うなら角と判定
		//ピッタリ直交してる必要はない

		double ax = pt2.x - pt1.x;
		double ay = pt2.y - pt1.y;
		double bx = x - pt2.x;
		double by = y - pt2.y;

		//ax/ay, bx/byが同じならカーブ（delta以内の誤差を許容）

		if (ay == 0) {
			if (by != 0) return true; //一方は水平、他方は水平でない
			return (ax*bx <= 0);	//逆向きなら角
		}
		if (ax == 0) {
			if (bx != 0) return true; //一方は垂直、他方は垂直でない
			return (ay*by <= 0);	//逆向きなら角
		}
		if (by == 0 || bx == 0) {
			return true; //一方は垂直、他方は水平
		}

		double s = (ax * by) / (ay * bx);
		if ((1.0 - delta < s) && (s < 1.0 + delta))
			return false;	//delta以内のズレなのでsmoothとする（カーブ）
		return true;		//delta以上の円折れ（角）
	}

	/**
	 * Only an exact repeat of the immediately preceding point is skipped; earlier duplicates are
	 * left for finishCurve.
	 */
	private static void addPoint(ArrayList points, CurvePt pt) {
		//前の点と同じ点の場合は追加しない
		if (points.size() < 1)
			points.add(pt);
		else {
			CurvePt pt2 = (CurvePt) points.get(points.size() - 1);
			if (pt2.x != pt.x ||
					pt2.y != pt.y)
				points.add(pt);
		}
	}

	/**
	 * A value of 0 or less disables line splitting and fixes cubic sampling at two inner points.
	 */
	public void setMinSegmentLength(double minSegmentLength) {
		this.minSegmentLength = minSegmentLength;
	}

	public void setAngleTolerance(double angleTolerance) {
		this.angleTolerance = angleTolerance;
	}
}
