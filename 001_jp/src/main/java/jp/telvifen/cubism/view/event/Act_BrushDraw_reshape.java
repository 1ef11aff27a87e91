/*
 * Interactive tool that lets the user redraw part of a fill shape's first curve by dragging a
 * stroke across it. Hover and press hit-test the cursor against the curve in the shape's local
 * coordinates and record a start parameter made of a point index plus t. Press also starts an edit
 * and records the first stroke point. Each drag packs that hover state into a TempParamSet and
 * calls reshapeCurve, which writes the curve's points onto the recorded stroke in place. paint
 * draws the hover marker, the stroke and the release marker in screen space, and in developer mode
 * the parameter set is also saved as XML.
 */
package jp.telvifen.cubism.view.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.grid.ptCurve.PointHandle;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Act_BrushDraw_reshape extends Tool {

	DrawHandler editor;

	IColor color = null;
	/**
	 * Receives the release point and is emptied at the start of every drag; no method here reads
	 * it back.
	 */
	ArrayList strokePoints = new ArrayList();

	/**
	 * Stroke points in world coordinates. Press adds one and release adds one, and nothing here
	 * removes them; reshapeCurve reads them as the target path and paint draws them as a gray
	 * polyline.
	 */
	ArrayList drawnPoints = new ArrayList();

	DDPointShapeFill target;

	/**
	 * Runtime model draw data that has the same id as target; this is what gets hit-tested and
	 * reshaped. When the model has no such entry it is null and every handler returns early.
	 */
	DDPointShapeFill curveShape;


	// マウスのホバーに対する情報
	double hitT = -1; // 近い線の番号＋t(0-1)
	Point2 hitPoint = null; // 近い線か点
	/**
	 * Filled by hitTestPoint. Index 0 is the t added to the point index, and indices 4 and 5 are
	 * used by reshapeCurve as the curve's direction at the hit.
	 */
	double[] hitCurveData = new double[6];
	boolean hitOnCurve;

	/**
	 * Set on release when the release point lies within the hit radius of the curve; paint then
	 * marks startCurvePoint.
	 */
	boolean startOnCurve = false;

	Point2 startCurvePoint;

	public Act_BrushDraw_reshape(
		DrawHandler editor, DDPointShapeFill src) {
		super(CursorFactory.getCursor(110));
		this.editor = editor;
		this.target = src;

		// The lookup is by id, so edits act on the runtime model's instance rather than on src
		// itself.
		this.curveShape = (DDPointShapeFill)
			this.editor.view.getRuntimeModel().getDrawDataById(this.target.getId());

		if (this.curveShape == null) return;

	}

	/**
	 * Two tools count as the same only when they are this class and edit an equal target, so a
	 * tool opened for another shape is treated as different.
	 */
	@Override
	public boolean isSameType(Tool anotherTool) {

		//同じクラスであること
		if (!(this.getClass().equals(anotherTool.getClass()))) {
			return false;
		}

		// 同じ対象を編集するBrushDraw_reshapeであること
		Act_BrushDraw_reshape tool =
			(Act_BrushDraw_reshape)anotherTool;

		return this.target.equals(tool.target);

	}




	@Override
	public void onMoved(DragController drag) {
		updateHit(drag);
	}



	/**
	 * カーソル位置から、曲線上の最寄りの点（曲線上でなければ端点）を求めます。
	 */
	private void updateHit(DragController drag) {

		try {


			if (this.curveShape == null) return;

			Point2 pt = drag.getCurrentPoint();

			PointCurve[] curves;

			curves = this.curveShape.getPointShape().getCurves();

			final double HIT_RADIUS = 40; //ピクセル
			// The 40-pixel radius is converted through the editor's toModelUnits so it can be
			// compared with model-space distances.
			double closeToCurve = this.editor.toModelUnits(HIT_RADIUS);

			// The cursor is mapped back through the shape's base transform so the hit test runs in
			// the curve's own local coordinates.
			Point2 localPt =
				((AbstractTransformData)
					this.editor.view.getRuntimeModel().findBaseData(
						this.curveShape.getBaseData())).getTransform()
					.inverseTransformPoint(pt, null);

			PointHandle pth =
				this.curveShape.getPointShape().hitTestPoint(
					localPt,
					closeToCurve, hitCurveData);

			// No handle is in range, so an end of curve 0 is used instead. For an open curve the
			// nearer of the first and last points wins, giving hitT 0 or the last index (4 for
			// five points). A closed curve starts at point 0. With fewer than two points the
			// previous hit values are kept.
			if (pth == null) {
				this.hitOnCurve = false;
				boolean isOpen = curves[0].isOpen();
				CurvePt[] pts = curves[0].getPoints();
				if (pts.length >= 2) {
					//開曲線なら、始点終点に近い方
					if (isOpen) {
						if (localPt.distanceSq(pts[0]) < localPt.distanceSq(pts[pts.length - 1])) {
							hitPoint = pts[0];
							hitT = 0;
						}
						else {
							hitPoint = pts[pts.length - 1];
							hitT = pts.length - 1;
						}
					}
					else {
						hitPoint = pts[0];
						hitT = 0;
					}
				}
			} else {

				hitPoint = pth;
				// hitT holds the segment and the position together: point index 3 with t 0.25
				// gives 3.25, which reshapeCurve later floors or ceils into point indices.
				hitT = pth.pointIndex + hitCurveData[0];
				hitOnCurve = true;

			}

			editor.repaintCanvas();

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	@Override
	public void onPressed(DragController drag) {


		if (this.curveShape == null) return;

		// The edit is started on press, before any drag calls reshapeCurve and moves points.
		CompoundEdit ce = new CompoundEdit();
		ce = this.editor.prepareEdit(ce);
		this.editor.startEdit(ce);


		drawnPoints.add(new CurvePt(drag.currentPointer.getWorld()));
		// Sets the start parameter from the press position, which later drags read.
		updateHit(drag);
	}


	/**
	 * 点を記録し、現在の点が曲線の近くにあるかを判定します。
	 * @param drag
	 */

	@Override
	public void onReleased(DragController drag) {

		if (this.curveShape == null) return;

		drawnPoints.add(new CurvePt(drag.currentPointer.getWorld()));
		this.strokePoints.add(
			new CurvePt(
				drag.currentPointer.getWorld()));

		// Reset before the hit test so that a miss or a transform failure leaves no marker from an
		// earlier release.
		startOnCurve = false;
		startCurvePoint = null;

		try {
			PointCurve[] curves =
				this.curveShape.getPointShape().getCurves();
			curves[0].isOpen();
			curves[0].getPoints();

			double[]  res = new double[6];
			Point2 pt = drag.getCurrentPoint();
			Point2 localPt;

			double closeToCurve = this.editor.toModelUnits(40);

			ITransform localToLogical =
				((AbstractTransformData)
					this.editor.view.getRuntimeModel().findBaseData(
						this.curveShape.getBaseData())).getTransform();

			localPt = localToLogical.inverseTransformPoint(pt, null);

			PointHandle pth =
				this.curveShape.getPointShape().hitTestPoint(
					localPt,
					closeToCurve, res);

			// The handle is checked against the radius again in logical coordinates, by comparing
			// the release point with the handle mapped from local to logical.
			if(pth != null && pt.distance(localToLogical.transformPoint(pth, null)) < closeToCurve) {
	            try {
	               startOnCurve = true;
	               startCurvePoint = pth;


	            }catch(Exception ex) {
	               ex.printStackTrace();
	            }


			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}


		this.editor.repaintCanvas();
	}


	/**
	 * 描いた線に沿って曲線を作り変えます。
	 *
	 * @param drag
	 */
	@Override
	public void onDragged(DragController drag) {
		this.strokePoints.clear();

		if (this.curveShape != null) {

			// Reshaping needs a start point from updateHit and at least two stroke points in
			// drawnPoints.
			if (this.hitPoint != null) {

				if (this.drawnPoints.size() >= 2) {

					try {

						// A fresh parameter set is built on each drag from the hover state, so the
						// start stays fixed while the current point follows the cursor.
						TempParamSet set = new TempParamSet();

						set.currentPt = (drag.getCurrentPoint());
						set.dsrc = (this.curveShape);
						if (DebugUtil.isDeveloperMode()) {
							// Kept only in developer mode, so the saved XML carries this value
							// alongside the reshaped shape.
							set.dsrcClone = (DDPointShapeFill)curveShape.getValue();
						}
						set.pointList = (this.drawnPoints);
						set.selected = (this.target);
						set.startPtCurveRet = this.hitCurveData;
						set.startPtIfPress = this.hitPoint;
						set.startPtNoAndT = this.hitT;
						set.startPtOnCurve = this.hitOnCurve;

						final double HIT_RADIUS = 40; //ピクセル
						set.closeToCurveLogical = this.editor.toModelUnits(HIT_RADIUS);
						// Smaller 18-pixel radius, used to tell whether the cursor has come back
						// to the start point.
						final double cls = 18;
						set.closeToStartLogical = this.editor.toModelUnits(cls);

						set.owner = (this.editor);

						set.localToLogical =
							((AbstractTransformData)
							this.editor.view.getRuntimeModel().findBaseData(
								this.curveShape.getBaseData())).getTransform();

						reshapeCurve(set);



						// Developer-only dump of the full parameter set to
						// curve_test/curve_info.xml under the data directory on every drag.
						// Failures are only printed.
						if (DebugUtil.isDeveloperMode()) {
							try{
								File f = new File(AppPaths.getDataDir(),
									 "curve_test/curve_info.xml");
							FileUtil.prepareFile(f);
							XmlSerializer.writeFile(
								f, set);
							}
							catch(Exception ex) {
								ex.printStackTrace();
							}
						}

						editor.refreshView();

					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * dsrcの曲線を、描いた線（pointList）に沿ってstartPtからcurrentPtまで作り変える。
	 * @param set
	 */
	public static void reshapeCurve(TempParamSet set) {

		int pcount = set.pointList.size();

		PointCurve[] curves = set.dsrc.getPointShape().getCurves();
		boolean isOpen = curves[0].isOpen();
		CurvePt[] pts = curves[0].getPoints();
		Point2 localPt;
		double[] res = new double [6];

		// The end of the stroke is hit-tested in local coordinates. When it is near the curve, the
		// handle index plus res[0] becomes the end parameter.
		localPt = set.toLocal(set.currentPt, null);
		PointHandle pth = set.dsrc.getPointShape()
				.hitTestPoint(localPt, set.closeToCurveLogical, res);
		boolean currentOnCurve = (pth != null);

		// True when the cursor is within the start radius of the start point, with both measured
		// in logical coordinates.
		boolean currentPtOnStart =
			(set.toLogical(set.startPtIfPress, null).distance(set.currentPt) < set.closeToStartLogical);

		// Stroke direction from the first point to the third, or to the second when only two
		// points exist.
		Vector2d v1 =
			new Vector2d((Point2) set.pointList.get(0), (Point2) set.pointList
				.get( (pcount > 2)? 2: 1));

		// 描いた向きが曲線の向きと同じかどうか
		boolean start;
		// start is true when the stroke runs the same way as the point order. On the curve this
		// compares the stroke with the direction at the hit point; an angle under 90 degrees
		// counts as the same way.
		if (set.startPtOnCurve) {
			start =
				(Math.abs(
					new Vector2d(set.startPtCurveRet[4], set.startPtCurveRet[5]).angleTo(v1))
					< 0.5 * Math.PI);

		}
		else if (isOpen) {
			// 開曲線で曲線上でない時は始点か終点から
			start = (set.startPtNoAndT == 0);
		}
		else {
			start =
				(Math.abs(
					new Vector2d(pts[0], pts[1])
						.angleTo(v1))
					< 0.5 * Math.PI);
		}

		new ArrayList();
		boolean closed;
		double endParamIfCurve;
		// For an open curve the end is the hit parameter when the cursor is near the curve.
		// Otherwise it is the far end in drawing order: the last index going forward, 0 going
		// backward.
		if (isOpen) {
			closed = true;
			if (set.startPtOnCurve) {
				if (currentOnCurve) {
					endParamIfCurve = pth.pointIndex + res[0];
				}
				else {
					endParamIfCurve = start ? pts.length - 1 : 0;
				}
			}
			else if (currentOnCurve) {
				endParamIfCurve = pth.pointIndex + res[0];
			}
			else {
				endParamIfCurve = start ? pts.length - 1 : 0;
			}
		}
		else if (currentPtOnStart) {
			endParamIfCurve = set.startPtNoAndT;
			closed = false;
		}
		else if (set.startPtOnCurve && currentOnCurve) {
			endParamIfCurve = pth.pointIndex + res[0];
			closed = true;
		}
		else {
			endParamIfCurve = set.startPtNoAndT;
			closed = false;
		}


		// Rounding outward brackets the drawn span. Going forward, a start of 2.3 gives 2 and an
		// end of 5.6 gives 6. Going backward, the same values give a start of 3 and an end of 5.
		int startOnIdx =
			(int) (start
				? Math.floor(set.startPtNoAndT)
				: Math.ceil(set.startPtNoAndT));

		int endOnIdx =
			(int) (start
				? Math.ceil(endParamIfCurve)
				: Math.floor(endParamIfCurve));


		SegmentSampler mtSeg =
			new SegmentSampler(curves[0], start, startOnIdx,
				endOnIdx);

		// The curve points at the bracket ends are passed only for ends that lie on the curve, and
		// null otherwise.
		ArcLengthCurve mSt =
			new ArcLengthCurve(
				set,
				set.pointList,
				isOpen,
				closed,
				set.startPtOnCurve
					? pts[startOnIdx % pts.length] : null,
				currentOnCurve ? pts[endOnIdx % pts.length] : null);


		mtSeg.getTotalLength();
		mSt.getTotalLength();
		// arcSample is indexed by point index modulo its length. Each entry is used as the weight
		// of the segment that starts at that point, to place points along the stroke.
		double[] arcSample = mtSeg.getSamples(10);
		mSt.getSegmentLengths(10);
		mtSeg.countCornersBetween();
		mSt.getCornerCount();

		int length = pts.length;
		// 開曲線で始点と終点の順序が向きと逆なら、向きを反転する
		if (isOpen && (start && startOnIdx > endOnIdx || !start && startOnIdx < endOnIdx)) {
			start = !start;
		}

		// Start off the curve, going forward. Each point i moves to the stroke position at its
		// cumulative weight divided by the total. With weights 2, 3, 5 on points 0 to 2, the
		// fractions are 0, 0.2 and 0.5. If the end is off the curve, the last point then goes to
		// the stroke's end at 1.0.
		if (!set.startPtOnCurve) {
			if (start) {
				// Adding length lets the range wrap past the last point. On a closed curve of 4
				// points, start 3 and end 1 give iLast 5, which rewrites points 3 and 0.
				int iLast = endOnIdx + (startOnIdx > endOnIdx
					|| !isOpen && startOnIdx == endOnIdx ? length : 0);
				double totalArc = 0;
				for (int i = startOnIdx; i < iLast; i++)
					totalArc += arcSample[i % arcSample.length];

				double u = 0;
				for (int i = startOnIdx; i < iLast; i++) {
					Point2 pt1 = mSt.getPointAt(u / totalArc);
					// A null from getPointAt leaves that point where it was, but u still advances.
					if (pt1 != null) {
						Point2 apt1 = set.toLocal(pt1, null);
						pts[i % length].x = apt1.x;
						pts[i % length].y = apt1.y;
					}
					u += arcSample[i % arcSample.length];
				}
				if (!currentOnCurve) {
					Point2 endPt = set.toLocal(mSt.getPointAt(1.0), null);
					pts[length - 1].x = endPt.x;
					pts[length - 1].y = endPt.y;
				}
			}
			else {
				// Mirror of the forward case. Points run from iLast down to endOnIdx+1, each step
				// adds the weight of the segment that ends at i, and an off-curve end moves point
				// 0.
				int iLast = startOnIdx + (startOnIdx < endOnIdx
					|| !isOpen && startOnIdx == endOnIdx ? length : 0);
				double totalArc = 0;
				for (int i = endOnIdx; i < iLast; i++)
					totalArc += arcSample[i % arcSample.length];

				double u = 0;
				for (int i = iLast; i > endOnIdx; i--) {
					Point2 pt1 = mSt.getPointAt(u / totalArc);
					if (pt1 != null) {
						Point2 apt1 = set.toLocal(pt1, null);
						pts[i % length].x = apt1.x;
						pts[i % length].y = apt1.y;
					}
					u +=
						arcSample[(i - 1 + arcSample.length)
							% arcSample.length];
				}
				if (!currentOnCurve) {
					Point2 endPt = set.toLocal(mSt.getPointAt(1.0), null);
					pts[0].x = endPt.x;
					pts[0].y = endPt.y;
				}
			}
		}
		else if (start) {
			double totalArc = 0;
			int iLast = endOnIdx + (startOnIdx > endOnIdx
				? length : 0);
			for (int i = startOnIdx; i < iLast; i++)
				totalArc += arcSample[i % arcSample.length];

			// 曲線上の始点そのものは動かさない
			double u = arcSample[startOnIdx];
			for (int i = startOnIdx + 1; i < iLast; i++) {
				Point2 pt1 = mSt.getPointAt(u / totalArc);
				if (pt1 != null) {
					Point2 apt1 = set.toLocal(pt1, null);
					pts[i % length].x = apt1.x;
					pts[i % length].y = apt1.y;
				}
				u += arcSample[i % arcSample.length];
			}
			if (!currentOnCurve) {
				Point2 endPt = set.toLocal(mSt.getPointAt(1.0), null);
				pts[length - 1].x = endPt.x;
				pts[length - 1].y = endPt.y;
			}
		}
		else {
			// Backward mirror of the on-curve case. u begins at the weight of the segment just
			// before startOnIdx, and the loop starts one below iLast.
			double totalArc = 0;
			int iLast = startOnIdx + (startOnIdx < endOnIdx
				? length : 0);
			for (int i = endOnIdx; i < iLast; i++)
				totalArc += arcSample[i % arcSample.length];

			// 曲線上の始点そのものは動かさない
			double u = arcSample[(startOnIdx - 1 + arcSample.length) % arcSample.length];
			for (int i = iLast - 1; i > endOnIdx; i--) {
				Point2 pt1 = mSt.getPointAt(u / totalArc);
				if (pt1 != null) {
					Point2 apt1 = set.toLocal(pt1, null);
					pts[i % length].x = apt1.x;
					pts[i % length].y = apt1.y;
				}
				u +=
					arcSample[(i - 1 + arcSample.length)
						% arcSample.length];
			}
			if (!currentOnCurve) {
				Point2 endPt = set.toLocal(mSt.getPointAt(1.0), null);
				pts[0].x = endPt.x;
				pts[0].y = endPt.y;
			}
		}

		// Points were written through their fields directly, so the point shape is marked dirty
		// afterwards.
		set.dsrc.getPointShape().markDirty();

	}

	@Override
	public void paint(Graphics2D g) {

		try {
			super.paint(g);

			// Maps logical coordinates to screen pixels. Points drawn here go from local to
			// logical through the shape transform, then through this.
			AffineMatrix s2nAt = this.editor.canvas.getViewTransform();

			ModelDrawContext view = this.editor.view.getRuntimeModel();

			if (this.curveShape == null) return;

			ITransform localToLogical =
				((AbstractTransformData)
					view.findBaseData(
						this.curveShape.getBaseData()))
					.getTransform();

			if (hitPoint != null) {

				Point2 ppoint =
					s2nAt.transformPoint(localToLogical.transformPoint(hitPoint, null), null);

				HandleRenderer.fillCircle(
					g, ppoint.x, ppoint.y, 6, Color.RED);
				HandleRenderer.drawCircle(
					g, ppoint.x, ppoint.y, 6, Color.WHITE);
			}

			java.awt.Stroke st = new BasicStroke(1.0f);
			g.setStroke(st);

			GraphicsUtil.applyRenderingHints(g);

			// The stroke is drawn as a gray polyline joining consecutive recorded points in screen
			// space.
			if (this.drawnPoints.size() >= 2) {
				Point2
					sp = s2nAt.transformPoint((Point2) this.drawnPoints.get(0), null),
					tp;
				for (int i = 1; i < this.drawnPoints.size(); i++) {
					tp =
						s2nAt.transformPoint((Point2) this.drawnPoints.get(i), null);

					HandleRenderer.drawLine(g, sp, tp, Color.gray);

					sp = tp;
				}
			}

			// The release marker is drawn the same way as the hover marker: a radius-6 red fill
			// with a white outline.
			if (startOnCurve
				&& (startCurvePoint != null)) {
				try {
					Point2 ppoint =
						s2nAt.transformPoint(
							localToLogical.transformPoint(
								this.startCurvePoint, null), null);
					double r =
						(s2nAt.getScaleX()
							+ s2nAt.getScaleY()) / 2;
					HandleRenderer.fillCircle(
						g, ppoint.x, ppoint.y, 6, Color.RED);
				HandleRenderer.drawCircle(
					g, ppoint.x, ppoint.y, 6, Color.WHITE);
				}catch(Exception ex) {
					ex.printStackTrace();
				}

			}

		}
		catch (TransformException ex) {
			ex.printStackTrace();
		}
	}

/**
 * Bundle of every input reshapeCurve reads, which can be written to and read back from XML. owner
 * is not serialized, so after read the compute methods return the stored values and getOwner
 * returns null.
 */
public static class TempParamSet implements ValueProvider, XsSerializable {

	DrawHandler owner;

	float flattenParam = -1;
	float pixelLogicalSize=-1;
	ArrayList pointList;
	DDPointShapeFill selected;
	DDPointShapeFill dsrc;
	double startPtNoAndT;
	Point2 startPtIfPress;
	double[] startPtCurveRet;
	boolean startPtOnCurve;
	Point2 currentPt;

	double closeToCurveLogical;
	double closeToStartLogical;

	ITransform localToLogical;


	/**
	 * Maps a logical point to local coordinates. With no transform, or when the inverse throws, pt
	 * itself is returned rather than dst.
	 */
	public Point2 toLocal(Point2 pt, Point2 dst) {
		if (this.localToLogical != null) {
			try {
				return this.localToLogical.inverseTransformPoint(pt, dst);
			}
			catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return pt;
	}

	/**
	 * Maps a local point to logical coordinates, with the same pass-through of pt when there is no
	 * transform or the call fails.
	 */
	public Point2 toLogical(Point2 pt, Point2 dst) {
		if (this.localToLogical != null) {
			try {
				return this.localToLogical.transformPoint(pt, dst);
			}
			catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return pt;
	}


	@Override
	public void read(XsReader r, Element elem) throws XmlSerializeException {
		// Reads the keys that write uses. Data older than version 1001 has no transform, which
		// leaves localToLogical null, so both conversions pass points through unchanged.
		int ver = r.readVersion(elem);

		flattenParam = r.readFloat(elem, "flattenParam");
		pixelLogicalSize = r.readFloat(elem, "pixelLogicalSize");
		pointList = (ArrayList)r.readObject(elem, "pointList");
		selected = (DDPointShapeFill)r.readObject(elem, "selected");
		dsrc = (DDPointShapeFill)r.readObject(elem, "dsrc");
		startPtNoAndT = r.readDouble(elem, "startPtNoAndT");
		startPtIfPress = (Point2)r.readObject(elem, "startPtIfPress");
		startPtCurveRet = (double[])r.readObject(elem, "startPtCurveRet");
		startPtOnCurve = r.readBoolean(elem, "startPtOnCurve");
		currentPt = (Point2)r.readObject(elem, "currentPt");

		this.closeToCurveLogical = r.readDouble(elem, "CLOSE_TO_CURVE_LOGICAL");
		this.closeToStartLogical = r.readDouble(elem, "CLOSE_TO_START_LOGICAL");

		this.dsrcClone = (DDPointShapeFill)r.readObject(elem, "dsrcClone");

		// localToLogicalはバージョン1001から
		if (ver >= 1001) {
			this.localToLogical = (ITransform)r.readObject(elem, "localToLogical");
		}
	}

	@Override
	public void write(XsWriter w, Element elem) {
		// Always writes version 1001 and every field except owner.
		w.writeVersion(elem, 1001);

		w.writeFloat(elem, "flattenParam", flattenParam);
		w.writeFloat(elem, "pixelLogicalSize", pixelLogicalSize);
		w.writeObject(elem, "pointList", pointList);
		w.writeObject(elem, "selected", selected);
		w.writeObject(elem, "dsrc", dsrc);
		w.writeDouble(elem, "startPtNoAndT", startPtNoAndT);
		w.writeObject(elem, "startPtIfPress", startPtIfPress);
		w.writeObject(elem, "startPtCurveRet", startPtCurveRet);
		w.writeBoolean(elem, "startPtOnCurve", startPtOnCurve);
		w.writeObject(elem, "currentPt", currentPt);

		w.writeDouble(elem, "CLOSE_TO_CURVE_LOGICAL", this.closeToCurveLogical);
		w.writeDouble(elem, "CLOSE_TO_START_LOGICAL", this.closeToStartLogical);

		w.writeObject(elem, "dsrcClone", this.dsrcClone);

		w.writeObject(elem, "localToLogical", this.localToLogical);
	}

	/**
	 * Refreshes flattenParam from the owner's stroke width for these bounds when an owner is set.
	 * Otherwise it returns the stored value, which is -1 unless it was set earlier or read.
	 */
	public float computeFlattenParam(Bounds bounds) {

		if (this.owner != null) {
			this.flattenParam =  this.owner.getStrokeWidth(
				bounds);
		}
		return this.flattenParam;

	}

	/**
	 * Same pattern as computeFlattenParam, using the owner's unit size.
	 */
	public float computePixelLogicalSize() {

		if (this.owner != null) {
			this.pixelLogicalSize = this.owner.getUnitSize();
		}
		return this.pixelLogicalSize;

	}


	/**
	 * Filled only in developer mode by onDragged, or by read.
	 */
	DDPointShapeFill dsrcClone;

	@Override
	public Object getOwner() {
		return owner;
	}


}
}
