/*
 * Redraws part of a filled point shape's first curve along a freehand drag stroke. Hover and press
 * call updateCurve to find where the stroke starts on the curve. Each drag event records a point
 * and flags whether the pointer is near the curve. Release packs the stroke and its start data
 * into a CurveEditParams and calls reshapeCurve, which moves the curve's points onto the stroke
 * using a CurveSampler and a CurveSegmentRange. The handlers share fields, so press, drag and
 * release must come in that order: hitPoint, curvePosition, onCurve and hitDeltas set on press are
 * read on release. CurveEditParams can also be saved to and read from XML, so reshapeCurve can run
 * from saved data with no editor.
 */
package jp.telvifen.cubism.view.event;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.ArrayList;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.edit.AbstractEditable;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.data.AbstractTransformData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class CurveEditTool extends Tool {

	CubismEditor               editor;
	IColor                     lineColor       = null;
	//-- ドラッグ中に通過した点群の一覧
	ArrayList                  clickPoints     = new ArrayList();
	/**
	 * Pointer-space points from ct.getCurrentPoint(), cleared on press. Release needs at least
	 * two, and this same list object becomes the params' pointList.
	 */
	ArrayList                  dragPoints      = new ArrayList();
	/**
	 * selectedShape is the shape handed in. sourceShape is the draw data the resolver returns for
	 * its id, and its points are the ones edited. When that lookup gives null, every handler
	 * returns at once.
	 */
	DDPointShapeFill           selectedShape;
	DDPointShapeFill           sourceShape;
	/* ドラッグ開始点のカーブ上の位置（ポイント番号＋ポイント間の位置） */
	double                     curvePosition   = -1;
	Point2              hitPoint        = null;
	/**
	 * Filled by hitTest. Element [0] is added to the hit index as the position between points, and
	 * reshapeCurve reads [4] and [5] as a direction. Release stores this very array, not a copy.
	 */
	double[]                   hitDeltas       = new double[6];
	/**
	 * True when the last updateCurve hit the curve itself, false when it fell back to an endpoint.
	 */
	boolean                    onCurve;
	/**
	 * Set on each drag event and read by paint to draw the near-curve marker.
	 */
	boolean                    closeToCurve    = false;
	Point2              closeCurvePoint;

	/**
	 * sourceShape is resolved once here and kept for the life of the tool.
	 */
	public CurveEditTool(CubismEditor editor, DDPointShapeFill selectedShape) {
		super(CursorFactory.getCursor(110));
		this.editor = editor;

		this.selectedShape = selectedShape;
		this.sourceShape = (DDPointShapeFill) editor.document.getResolver().getDrawData(selectedShape.getId());
		if (sourceShape == null) {
			return;
		}
	}

	/**
	 * Holds every input reshapeCurve reads, so a reshape can be written to XML and replayed.
	 * startPt, startPtNoAndT, startPtCurveRet and startPtOnCurve copy the tool's hitPoint,
	 * curvePosition, hitDeltas and onCurve. The two thresholds are already converted by
	 * editor.toPixels.
	 */
	public static class CurveEditParams implements XsSerializable, ParamSnapshot {

		// editor はシリアライズしない
		CubismEditor               editor;
		/**
		 * Stays -1 until fetched. After read it holds the recorded value, which the fetch methods
		 * return when editor is null.
		 */
		float                      flattenParam      = -1;
		float                      pixelLogicalSize  = -1;
		ArrayList                  pointList;
		DDPointShapeFill           selected;
		DDPointShapeFill           sourceShape;
		DDPointShapeFill           sourceClone;
		/* 選択されたキーポイント番号+ポイント間の位置 */
		double                     startPtNoAndT;
		Point2              startPt;
		double[]                   startPtCurveRet;
		boolean                    startPtOnCurve;
		Point2              currentPt;
		double                     closeToCurveLogical;
		double                     closeToStartLogical;

		/**
		 * The shape target's transform. It is null for data older than version 1001, and then
		 * toLogical and toLocal return their input unchanged.
		 */
		ITransform localToLogical;

		/**
		 * Applies the inverse of localToLogical, which maps a pointer-space point into the shape's
		 * own space, the same step updateCurve does by hand. With no transform, or on any
		 * exception, src itself is returned and dst is not filled.
		 */
		public Point2 toLogical(Point2 src, Point2 dst) {
			if (localToLogical != null) {
				try {
					return localToLogical.inverseTransform(src, dst);
				} catch (Exception e) {
					e.printStackTrace();
					return src;
				}
			}
			return src;
		}

		/**
		 * Applies the forward direction of localToLogical, from shape space to pointer space, with
		 * the same fallback as toLogical.
		 */
		public Point2 toLocal(Point2 src, Point2 dst) {
			if (localToLogical != null) {
				try {
					return localToLogical.transform(src, dst);
				} catch (Exception e) {
					e.printStackTrace();
					return src;
				}
			}
			return src;
		}

		@Override
		public void read(XsReader r, Element e) throws XmlSerializeException {
			// Keys must match those in write exactly, including short ones such as dsrc and
			// startPtIfPress. A renamed key would no longer match files already written.
			int ver = r.readVersion(e);

			flattenParam = r.readFloat(e, "flattenParam");
			pixelLogicalSize = r.readFloat(e, "pixelLogicalSize");
			pointList = (ArrayList) r.readObject(e, "pointList");
			selected = (DDPointShapeFill) r.readObject(e, "selected");
			sourceShape = (DDPointShapeFill) r.readObject(e, "dsrc");
			startPtNoAndT = r.readDouble(e, "startPtNoAndT");
			startPt = (Point2) r.readObject(e, "startPtIfPress");
			startPtCurveRet = (double[]) r.readObject(e, "startPtCurveRet");
			startPtOnCurve = r.readBoolean(e, "startPtOnCurve");
			currentPt = (Point2) r.readObject(e, "currentPt");
			closeToCurveLogical = r.readDouble(e, "CLOSE_TO_CURVE_LOGICAL");
			closeToStartLogical = r.readDouble(e, "CLOSE_TO_START_LOGICAL");
			sourceClone = (DDPointShapeFill) r.readObject(e, "dsrcClone");

			// localToLogical はバージョン 1001 以降のデータにのみ含まれる
			if (ver >= 1001) {
				localToLogical = (ITransform) r.readObject(e, "localToLogical");
			}
		}

		@Override
		public void write(XsWriter w, Element e) throws XmlSerializeException {
			// Always writes version 1001, so localToLogical is always written and is read back by
			// the version check.
			w.writeVersion(e, 1001);

			w.writeFloat(e, "flattenParam", flattenParam);
			w.writeFloat(e, "pixelLogicalSize", pixelLogicalSize);
			w.writeObject(e, "pointList", pointList);
			w.writeObject(e, "selected", selected);
			w.writeObject(e, "dsrc", sourceShape);
			w.writeDouble(e, "startPtNoAndT", startPtNoAndT);
			w.writeObject(e, "startPtIfPress", startPt);
			w.writeObject(e, "startPtCurveRet", startPtCurveRet);
			w.writeBoolean(e, "startPtOnCurve", startPtOnCurve);
			w.writeObject(e, "currentPt", currentPt);
			w.writeDouble(e, "CLOSE_TO_CURVE_LOGICAL", closeToCurveLogical);
			w.writeDouble(e, "CLOSE_TO_START_LOGICAL", closeToStartLogical);
			w.writeObject(e, "dsrcClone", sourceClone);

			w.writeObject(e, "localToLogical", localToLogical);
		}

		/**
		 * With an editor the value is recomputed for the bounds and cached. Without one, as after
		 * read, the saved value is returned, so a replay uses the setting recorded with the
		 * session.
		 */
		public float fetchFlattenParam(Bounds bounds) {
			if (editor != null) {
				flattenParam = editor.flattenParamOf(bounds);
			}
			return flattenParam;
		}

		public float fetchPixelLogicalSize() {
			if (editor != null) {
				pixelLogicalSize = editor.logicalPixelSize();
			}
			return pixelLogicalSize;
		}

	}

	/**
	 * Hovering updates the start marker before any press.
	 */
	@Override
	public void onMoved(DragController ct) {
		updateCurve(ct);
	}

	/** 指定のクリック座標で、保持するsourceShapeに関して hitPoint と curvePositionを最新の値をセットする */
	private void updateCurve(DragController ct) {

		try {
			if (sourceShape == null) {
				return;
			}

			Point2 pos = ct.getCurrentPoint();
			PointCurve[] curve = sourceShape.getPointShape().getCurves();
			// The hit radius is 40 converted by editor.toPixels; onDragged and the release
			// threshold use the same 40.
			double threshold = editor.toPixels(40.0);

			{
				// The pointer is mapped into the shape's space with the inverse of the target
				// transform before hit testing.
				Point2 local = ((AbstractTransformData) editor.document.getResolver().getTransformData(sourceShape.getTargetId())).getTransform().inverseTransform(pos, null);
				AbstractEditable hitPt = sourceShape.getPointShape().hitTest(local, threshold, hitDeltas);

				// 点を取得できなかった場合、端点か開始点のどちらかを近い方を編集
				if (hitPt == null) {
					onCurve = false;
					boolean isOpen = curve[0].isOpen();
					CurvePt[] pts = curve[0].getPoints();
					// With fewer than two points nothing is chosen, and hitPoint and curvePosition
					// keep their earlier values.
					if (pts.length >= 2) {
						if (isOpen) {
							// On an open curve the nearer endpoint wins. For example, 5 points
							// with the pointer nearer the last one give hitPoint pts[4] and
							// curvePosition 4.0. A tie picks the last point.
							if (local.distanceSq(pts[0]) < local.distanceSq(pts[pts.length - 1])) {
								hitPoint = pts[0];
								curvePosition = 0.0;
							} else {
								hitPoint = pts[pts.length - 1];
								curvePosition = pts.length - 1;
							}
						} else {
							// A closed curve always starts at point 0.
							hitPoint = pts[0];
							curvePosition = 0.0;
						}
					}
				}
				else {
					hitPoint = hitPt;
					// The integer part is the point index and the fraction comes from
					// hitDeltas[0]; for example, index 3 and 0.25 give 3.25.
					curvePosition = (double)hitPt.index + hitDeltas[0];
					onCurve = true;
				}
			}

			editor.refresh();

		} catch (Exception e) {
			// A failure is only printed, the refresh is skipped, and the hit values from the last
			// successful call stay.
			e.printStackTrace();
		}

	}

	@Override
	public void onPressed(DragController e) {

		if (sourceShape == null) {
			return;
		}

		// The compound edit is opened before any point moves, so the reshape on release falls
		// inside it. The edit returned by startEdit is the one posted.
		CompoundEdit ed = new CompoundEdit();
		CompoundEdit ed2 = editor.startEdit(ed);
		editor.postEdit(ed2);

		// Stores the logical point, the same space that hit testing and paint use.
		dragPoints.clear();
		dragPoints.add(new CurvePt(e.getCurrentPoint()));
		// Must run after dragPoints is reset. It fixes the start hit for this drag.
		updateCurve(e);
	}

	@Override
	public void onDragged(DragController ct) {

		if (sourceShape == null) {
			return;
		}

		// Each event appends one pointer-space point, and clickPoints gets the raw event position
		// alongside it.
		dragPoints.add(new CurvePt(ct.getCurrentPoint()));

		clickPoints.add(new CurvePt(ct.event.getPoint()));

		/* 閉じ判定・描画のため */

		closeToCurve = false;
		closeCurvePoint = null;

		try {

			PointCurve[] curve = sourceShape.getPointShape().getCurves();
			boolean isOpen = curve[0].isOpen();
			CurvePt[] pts = curve[0].getPoints();
			double[] deltas = new double[6];
			Point2 pos = ct.getCurrentPoint();
			double threshold = editor.toPixels(40.0);
			ITransform local = ((AbstractTransformData) editor.document.getResolver().getTransformData(sourceShape.getTargetId())).getTransform();

			Point2 localPos = local.inverseTransform(pos, null);
			AbstractEditable closeToPt = sourceShape.getPointShape().hitTest(localPos, threshold, deltas);

			// Besides the hit test in shape space, the hit point is mapped back and must also lie
			// within the threshold in pointer space.
			if (closeToPt != null && pos.distance(local.transform(closeToPt, null)) < threshold) {
				try {
					closeToCurve = true;
					closeCurvePoint = closeToPt;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.refresh();
	}

	@Override
	public void onReleased(DragController ct) {

		// Cleared before the checks, so it resets on every release.
		clickPoints.clear();

		// reshapeCurve reads pointList.get(1), so at least two points are required. Returning here
		// also skips commitChanges.
		if (sourceShape == null || hitPoint == null || dragPoints.size() < 2) {
			return;
		}

		try {

			CurveEditParams p = new CurveEditParams();
			p.currentPt = ct.getCurrentPoint();
			p.sourceShape = sourceShape;
			if (DebugUtil.isDeveloperMode()) {
				// Duplicated before the reshape, so the written XML holds the shape both before
				// the edit (dsrcClone) and after it (dsrc).
				p.sourceClone = (DDPointShapeFill) sourceShape.duplicate();
			}
			p.pointList = dragPoints;
			p.selected = selectedShape;
			p.startPtCurveRet = hitDeltas;
			p.startPt = hitPoint;
			p.startPtNoAndT = curvePosition;
			p.startPtOnCurve = onCurve;
			// 40 and 18 are converted with toPixels now, and reshapeCurve compares against these
			// stored values.
			p.closeToCurveLogical = editor.toPixels(40.0);
			p.closeToStartLogical = editor.toPixels(18.0);
			p.editor = editor;
			p.localToLogical = ((AbstractTransformData) editor.document.getResolver().getTransformData(sourceShape.getTargetId())).getTransform();

			reshapeCurve(p);

			if (DebugUtil.isDeveloperMode()) {
				try {
					File f = new File(AppPaths.getExecDataDir(), "curve_test/curve_info.xml");
					FileUtil.prepareFile(f);
					XmlSerializer.writeFile(FileUtil.openOutputStream(f), p);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			editor.commitChanges();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and reads only p, so a replay from XML needs no tool instance. It finds where the
	 * stroke ends, picks a direction and a range of point indices on curves[0], then moves those
	 * points onto the stroke in proportion to their spacing along the old curve.
	 */
	public static void reshapeCurve(CurveEditParams p) {

		int dragPointsSize = p.pointList.size();

		PointCurve[] curves = p.sourceShape.getPointShape().getCurves();
		boolean isOpen = curves[0].isOpen();
		CurvePt[] pts = curves[0].getPoints();

		double[] deltas = new double[6];
		double threshold = p.closeToCurveLogical;
		// The end point in pointer space, mapped into shape space for the hit test.
		Point2 pos = p.toLogical(p.currentPt, null);
		AbstractEditable closeToPt = p.sourceShape.getPointShape().hitTest(pos, threshold, deltas);

		// 終点がカーブに近いか、始点の近くに戻ったかを調べる
		boolean close0 = closeToPt != null;
		// close1 compares in pointer space: startPt is mapped out of shape space, while currentPt
		// is already in pointer space.
		boolean close1 = p.toLocal(p.startPt, null).distance(p.currentPt) < p.closeToStartLogical;

		boolean dragReversed;

		// ドラッグしている方向を算出
		Point2 dragPt0 = (Point2) p.pointList.get(0);
		// Uses the third drag point when there are more than two, otherwise the second.
		Point2 dragPtAhead = (Point2) p.pointList.get(dragPointsSize > 2 ? 2 : 1);
		Vector2d dir = new Vector2d(dragPt0, dragPtAhead);
		if (p.startPtOnCurve) {
			Vector2d startPtDir = new Vector2d(p.startPtCurveRet[4], p.startPtCurveRet[5]);
			// When the start is on the curve, dragReversed is true if the stroke is less than 90
			// degrees from the vector in startPtCurveRet[4] and [5].
			dragReversed = Math.abs(startPtDir.angle(dir)) < Math.PI / 2;
		} else {
			if (isOpen) {
				// On an open curve with an off-curve start, it is true only when the start is
				// point 0.
				if(p.startPtNoAndT == 0)
					dragReversed = true;
				else
					dragReversed = false;
			} else {
					// On a closed curve the stroke is compared with the first segment, pts[0] to
					// pts[1].
					Vector2d curveDir = new Vector2d(pts[0], pts[1]);
					dragReversed = Math.abs(curveDir.angle(dir)) < Math.PI / 2;
			}
		}

		ArrayList ret = new ArrayList();

		double curvePosition;

		boolean add;
		int mode;

		// Picks the end position and the add flag passed to the sampler. Open curves end at the
		// curve hit when close0 holds, else at the last point or point 0. Closed curves end back
		// at the start position unless the stroke both began on the curve and ended near it away
		// from the start.
		if (isOpen) {
			add = true;
			if(p.startPtOnCurve){
				if (close0) {
					mode = 1;
					curvePosition = (double)(closeToPt.index) + deltas[0];
				} else {
					mode = 2;
					curvePosition = dragReversed ? pts.length - 1 : 0;
				}
			} else {
				if (close0) {
					mode = 3;
					curvePosition = closeToPt.index + deltas[0];
				} else {
					mode = 4;
					curvePosition = dragReversed ? pts.length - 1 : 0;
				}
			}
		} else {
			if (close1) {
					mode = 5;
					curvePosition = p.startPtNoAndT;
					add = false;
			} else {
				if (p.startPtOnCurve && close0) {
					mode = 6;
					curvePosition = closeToPt.index + deltas[0];
					add = true;
				} else {
					mode = 7;
					curvePosition = p.startPtNoAndT;
					add = false;
				}
			}
		}

		// [0]: 開始ポイント番号, [1]: 終了ポイント番号
		int[] arrayCurvePosition = new int[2];
		// The start rounds one way and the end the other, depending on direction. For example,
		// start 2.3 and end 5.6 give [2,6] when reversed and [3,5] otherwise.
		arrayCurvePosition[0] = (int) (dragReversed ? Math.floor(p.startPtNoAndT) : Math.ceil(p.startPtNoAndT));
		arrayCurvePosition[1] = (int) (dragReversed ? Math.ceil(curvePosition) : Math.floor(curvePosition));

		int steps = 10;

		// Holds the segment lengths of the whole current curve; the two indices are used only by
		// countFlaggedPoints.
		CurveSegmentRange seg = new CurveSegmentRange(curves[0], dragReversed, arrayCurvePosition[0],
			arrayCurvePosition[1]);

		// The stroke path in pointer space. It is anchored at the start point when the stroke
		// began on the curve and at the end point when it ended near it.
		CurveSampler targetSeg = new CurveSampler(p, p.pointList, isOpen, add,
												  p.startPtOnCurve? pts[arrayCurvePosition[0] % pts.length] : null,
												  close0? pts[arrayCurvePosition[1] % pts.length] : null);

		double dbgSv = seg.getTotalLength();
		double dbgNv = targetSeg.getTotalLength();

		double[] targetSamples = seg.getSamples(steps);
		targetSeg.getSegmentLengths(steps);
		seg.countFlaggedPoints();
		targetSeg.getCount();

		// 開いたカーブでは、開始位置と終了位置の並びに合わせて方向を反転する
		if (isOpen && (dragReversed && arrayCurvePosition[0] > arrayCurvePosition[1]
			|| !dragReversed && arrayCurvePosition[0] < arrayCurvePosition[1])) {
			// After this, on an open curve, dragReversed true means start <= end and false means
			// start >= end. For example, [3,5] not reversed flips to reversed.
			dragReversed = !dragReversed;
		}

		if (!p.startPtOnCurve) {
			if (dragReversed) {
				// Walks indices upward from start, and on closed curves the end wraps by
				// pts.length. For example, 8 points with start 6 and end 2 give destCount 10 and
				// move points 6, 7, 0 and 1, leaving the end index itself in place.
				int destCount = arrayCurvePosition[1] + (arrayCurvePosition[0] > arrayCurvePosition[1]
					|| !isOpen && arrayCurvePosition[0] == arrayCurvePosition[1] ? pts.length : 0);

				// total is the old length of the span, so position/total places each point at its
				// old fraction of the span along the stroke.
				double total = 0;
				for (int stp = arrayCurvePosition[0]; stp < destCount; ++stp) {
					total += targetSamples[stp % targetSamples.length];
				}

				double position = 0;
				for (int stp = arrayCurvePosition[0]; stp < destCount; position += targetSamples[stp % targetSamples.length], ++stp) {
					Point2 spt = targetSeg.pointAt(position / total);
					if (spt != null) {
						// Sampler points are in pointer space and are mapped back into shape space
						// before being stored.
						spt = p.toLogical(spt, null);
						pts[stp % pts.length].x = spt.x;
						pts[stp % pts.length].y = spt.y;
					}
				}
				// 終点がカーブに近くないなら、端点をドラッグの終点に合わせる
				if(!close0){
					Point2 spt = targetSeg.pointAt(1.0);
					spt = p.toLogical(spt, null);
					pts[pts.length-1].x = spt.x;
					pts[pts.length-1].y = spt.y;
				}
			} else {
				// The mirror case walks downward from start, raised by pts.length when it must
				// wrap, to just above end. The start index is written first, at fraction 0.
				int destCount = arrayCurvePosition[0] + (arrayCurvePosition[0] < arrayCurvePosition[1]
					|| !isOpen && arrayCurvePosition[0] == arrayCurvePosition[1] ? pts.length : 0);

				double total = 0;
				for (int stp = arrayCurvePosition[1]; stp < destCount; ++stp) {
					total += targetSamples[stp % targetSamples.length];
				}

				double position = 0;
				for (int stp = destCount; stp > arrayCurvePosition[1]; position += targetSamples[(stp - 1
					+ targetSamples.length) % targetSamples.length], --stp) {
					Point2 spt = targetSeg.pointAt(position / total);
					if (spt != null) {
						spt = p.toLogical(spt, null);
						pts[stp % pts.length].x = spt.x;
						pts[stp % pts.length].y = spt.y;
					}
				}
				// 終点がカーブに近くないなら、端点をドラッグの終点に合わせる
				if(!close0){
					Point2 spt = targetSeg.pointAt(1.0);
					spt = p.toLogical(spt, null);
					pts[0].x = spt.x;
					pts[0].y = spt.y;
				}
			}

		} else {
			if (dragReversed) {
				double total = 0;
				int destCount = arrayCurvePosition[1] + ((arrayCurvePosition[0] > arrayCurvePosition[1]) ?
					pts.length : 0);

				for (int stp = arrayCurvePosition[0]; stp < destCount; ++stp) {
					total += targetSamples[stp % targetSamples.length];
				}

				// 開始ポイント自体は動かさない
				double position = targetSamples[arrayCurvePosition[0]];
				// The first point moved is start+1, which is already one segment's length along
				// the span.
				for (int stp = arrayCurvePosition[0] + 1; stp < destCount; position += targetSamples[stp
					% targetSamples.length], ++stp) {

					Point2 spt = targetSeg.pointAt(position / total);
					if (spt != null) {
						spt = p.toLogical(spt, null);
						pts[stp % pts.length].x = spt.x;
						pts[stp % pts.length].y = spt.y;
					}
				}

				if(!close0){
					Point2 spt = targetSeg.pointAt(1.0);
					spt = p.toLogical(spt, null);
					pts[pts.length-1].x = spt.x;
					pts[pts.length-1].y = spt.y;
				}

			} else {
				double total = 0;
				int destCount = arrayCurvePosition[0] + ((arrayCurvePosition[0] < arrayCurvePosition[1]) ?
					pts.length : 0);

				for (int stp = arrayCurvePosition[1]; stp < destCount; ++stp) {
					total += targetSamples[stp % targetSamples.length];
				}

				// 開始ポイント自体は動かさない
				double position = targetSamples[(arrayCurvePosition[0] - 1 + targetSamples.length)
					% targetSamples.length];
				// Walks down from destCount-1, the point just before the start, which stays fixed.
				for (int stp = destCount - 1; stp > arrayCurvePosition[1]; position += targetSamples[(stp - 1
					+ targetSamples.length)
					% targetSamples.length], --stp) {

					Point2 spt = targetSeg.pointAt(position / total);
					if (spt != null) {
						spt = p.toLogical(spt, null);
						pts[stp % pts.length].x = spt.x;
						pts[stp % pts.length].y = spt.y;
					}
				}

				if(!close0){
					Point2 spt = targetSeg.pointAt(1.0);
					spt = p.toLogical(spt, null);
					pts[0].x = spt.x;
					pts[0].y = spt.y;
				}
			}
		}

		// Called once, after all points have moved.
		p.sourceShape.getPointShape().update();
	}

	@Override
	public void paint(Graphics2D g) {

		try {

			super.paint(g);

			AffineMatrix v = editor.view.getTransform();
			ModelDrawContext res = editor.document.getResolver();
			ITransform local;
			Point2 pt;

			if (sourceShape == null) {
				return;
			}

			// hitPoint is in shape space, so it takes the target transform and then the view
			// transform.
			local = ((AbstractTransformData) res.getTransformData(sourceShape.getTargetId())).getTransform();

			// hover で設定されたsourceShapeの始点座標を描画
			if (hitPoint != null) {
				pt = v.toView(local.transform(hitPoint, null), null);
				HandleRenderer.fillCircle(g, pt.x, pt.y, 6, Color.RED);
				HandleRenderer.drawCircle(g, pt.x, pt.y, 6, Color.WHITE);
			}

			g.setStroke(new BasicStroke(1));
			GraphicsUtil.enableAntialiasing(g);

			// ドラッグ時に通ったポイントを描画
			if (dragPoints.size() >= 2) {
				Point2 last;
				pt = (Point2) dragPoints.get(0);
				pt = v.toView(pt, null);
				// 頂点座標は view 座標で処理する
				for (int i = 1; i < dragPoints.size(); ++i) {
					last = (Point2) dragPoints.get(i);
					last = v.toView(last, null);
					HandleRenderer.drawLine(g, pt, last, Color.gray);
					pt = last;
				}
			}

			// 線がクローズする可能性があるなら
			if (closeToCurve && closeCurvePoint != null) {
				// The outer catch takes only TransformException, so any other failure while
				// drawing this marker is caught here.
				try {
					pt = closeCurvePoint;
					pt = v.toView(local.transform(pt, null), null);
					double scale = (v.getScaleX() + v.getScaleY()) / 2;
					double radius = 10;
					HandleRenderer.fillCircle(g, pt.x, pt.y, 6, Color.RED);
					HandleRenderer.drawCircle(g, pt.x, pt.y, 6, Color.WHITE);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (TransformException e) {
			e.printStackTrace();
		}
	}

}
