/*
 * Drawing tool that records a pressure-weighted stroke, previews it as chains of dots and writes
 * the result into the pending shape. onPressed opens a compound edit and stores the first point.
 * Each onReleased call appends a raw point to curvePoints and places averaged points on the deform
 * path in batches. The first onDragged after a press runs finishStroke, which clears the points
 * and applies size and palette settings to the shape. paint draws curvePoints, a pointer circle
 * and, near a closed loop, a red marker. A held key switches a press to a mode that only rescales
 * the palette.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.undo.PartsDrawDataEdit;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.CurveSegments;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.TabletPressure;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

public class CurveDrawEvent extends Tool
{
	transient DrawHandler editor;
	transient IColor brushColor = null;
	transient ArrayList curvePoints = new ArrayList();
	/**
	 * Base stroke width for the current stroke, taken from the editor grid scale at press;
	 * pressure readings are multiplied by it, and 0 makes paint draw thin black dots.
	 */
	transient float previousParam;
	/**
	 * Up to sampleStep moves are collected before the next event flushes them; sampleStepSquared
	 * is the distance limit compared while collecting.
	 */
	transient int sampleStep;
	transient double sampleStepSquared;
	transient boolean previewEnabled;
	/**
	 * pointCount and accumulator hold the moves collected since the last placement, accumulator
	 * being their coordinate sum.
	 */
	transient int pointCount;
	transient Region lastLocation;
	/**
	 * Width from the previous pressure sample, averaged with the new one once a move is pending.
	 */
	transient float periodStart;
	transient Vector2d accumulator;
	transient boolean showPreview;
	transient float[] trackRegion;
	transient Vector2d startLocation;
	/**
	 * Previous move direction; a move whose dot product with it is negative counts as a reversal
	 * and forces a placement.
	 */
	transient Vector2d directionVector;
	transient Point2 lastPointer;
	transient CompoundEdit editChain;
	/**
	 * onReleased and onDragged return early while this is false; it is set on press and cleared
	 * after finishStroke, so finishStroke runs once per press.
	 */
	transient boolean showPaletteView;
	transient boolean polygonMode = false;

// ------ public メソッド ----------------------------------------------------
	public CurveDrawEvent(DrawHandler hostWindow)
	{
		super(CursorFactory.getCursor(101/* 曲線ツールカーソル */));

		sampleStep = 2;
		sampleStepSquared = sampleStep * sampleStep;
		pointCount = 0;
		lastLocation = new Region();
		accumulator = new Vector2d();
		showPreview = true;
		trackRegion = new float[1];
		startLocation = new Vector2d();
		directionVector = new Vector2d();
		lastPointer = new Point2();
		editor = hostWindow;
	}

	@Override
	public boolean isSameType(Tool otherTool)
	{
		// Only the exact same runtime class matches; a subclass instance counts as a different
		// tool.
		if(!getClass().equals(otherTool.getClass()))
			return false;
		else
			return true;
	}

	@Override
	public void onPressed(DragController drag)
	{
		// Decided once per press; it steers onReleased and finishStroke until the next press.
		polygonMode = GuiUtils.isKeyPressed(9);

		showPaletteView = true;
		if(!polygonMode)
		{
			previousParam = editor.getGridScale();
			// f[0] receives the pressure-scaled width, or previousParam without pressure; it seeds
			// both the deform path and the first point.
			float[] f = new float[1];
			previewEnabled = readParamValue(f);
			editChain = new CompoundEdit();
			PartsDrawDataEdit e = editor.transformEditor.createDeformPath(drag, f[0], false, false);
			if(e != null)
				editChain.addEdit(e);
			editChain = editor.prepareEdit(editChain);
			editor.startEdit(editChain);
			editor.pendingPopup.shape.setGridRows(999);
			editor.pendingPopup.shape.setGridColumns(1000);
			pointCount = 0;
			lastLocation.setLocation(drag.currentPointer.getLocation());
			directionVector.setLocation(0.0D, 0.0D);

			Point2 p = drag.getCurrentPoint();
			brushColor = editor.pendingPopup.shape.getStrokeColor();
			curvePoints.add(new CurvePt(p.x, p.y, false, false, f[0]));
		}
		// Set in both modes so the next move direction and the pointer circle start from the press
		// point.
		lastPointer.setLocation(drag.getCurrentPoint());
	}

	@Override
	public void onReleased(DragController drag)
	{
		if(!showPaletteView)
			return;
		Point2 p = drag.getCurrentPoint();
		if(polygonMode)
		{
			// Palette X scale follows the larger scaled drag total, e.g. totals 30 and 12 set 30.
			float gridScale = (float)Math.max(drag.getScaledTotalX(), drag.getScaledTotalY());
			float gridDelta = editor.getGridScale();
			UiColors.paletteFactory.setScaleX(gridScale);
			editor.repaintCanvas();
		} else
		{
			double dist = CircleSolver.distance(lastLocation, drag.currentPointer.getLocation());
			float newParam;
			if(previewEnabled)
			{
				// If no pressure is reported for this event, the base width takes its place.
				if(!readParamValue(trackRegion))
					trackRegion[0] = previousParam;
				// With a move pending the width is the mean of this and the previous reading:
				// readings 4 and 6 give 5.
				if(pointCount > 0)
					newParam = (trackRegion[0] + periodStart) * 0.5F;
				else
					newParam = trackRegion[0];
				periodStart = trackRegion[0];
			} else
			{
				newParam = previousParam;
			}
			Point2 p2 = new Point2(p.x, p.y);
			Vector2d currentDir = new Vector2d(lastPointer, p);
			boolean reversing = Vector2d.dot(currentDir, directionVector) < 0.0D;
			directionVector.setLocation(currentDir);

			closePolygon = false;

			// Every event adds a raw point for the preview, whether or not it is placed on the
			// deform path.
			curvePoints.add(new CurvePt(p.x, p.y, false, false, newParam));

			// Keep collecting while fewer than sampleStep moves are pending, the pointer is within
			// sampleStepSquared of the last placement, and the direction has not reversed.
			if(pointCount < sampleStep && dist < sampleStepSquared && !reversing)
			{
				pointCount++;
				accumulator.addBy(p);

				if(showPreview) {
					editor.transformEditor.placeDeformPath(drag, p2, newParam, false);
					editor.repaintCanvas();
				}

			} else
			{
				if(showPreview)
					editor.transformEditor.setStep(pointCount);
				Point2 point = new Point2();
				Point2 pt = drag.getCurrentPoint();
				// The placed point is the mean of the pending moves and this one: with sampleStep
				// 2, moves p1 and p2 are collected and the third event places (p1 + p2 + p3) / 3.
				accumulator.addBy(pt);
				accumulator.divideBy(pointCount + 1);
				point.setLocation(accumulator);
				CurvePointData curveData = editor.transformEditor.placeDeformPath(drag, point, newParam, false);
				if(reversing && curveData != null)
					curveData.curve.setCurveClosed(false);
				lastLocation.setLocation(drag.currentPointer.getLocation());

				pointCount = 0;
				accumulator.setZero();
				editor.repaintCanvas();
			}
			try {
				CurvePt p0 = (CurvePt)curvePoints.get(0);
				CurvePt p1 = (CurvePt)curvePoints.get(curvePoints.size()-1);
				double dv = p0.distance(p1);

				// Turns on when the latest point lies within 20 unit sizes of the first; paint
				// uses it for the red marker.
				if(dv < editor.getUnitSize() * 20.0f) {
					closePolygon = true;
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		lastPointer.setLocation(p);
	}

	boolean closePolygon = false;

	@Override
	public void onMoved(DragController drag) {
		super.onMoved(drag);
		lastPointer.setLocation(drag.getCurrentPoint());
		editor.repaintCanvas();
	}

	@Override
	public void onDragged(DragController drag)
	{
		if(!showPaletteView)
			return;

		// Cleared so paint stops showing the close marker for the finished stroke.
		closePolygon = false;

		finishStroke(drag);
		showPaletteView = false;
	}

	@Override
	public void paint(Graphics2D g2)
	{
		DrawParam drawParam = new DrawParam(g2);
		if(curvePoints.size() > 0) {
			AffineMatrix xform = editor.canvas.getViewTransform();
			LDColor brush = brushColor.resolve(editor.view.getRuntimeModel());
		    Stroke stroke = g2.getStroke();
		    AffineTransform xform0 = g2.getTransform();
		    // Drawing at 1/10 scale with coordinates multiplied by 10 lets the integer fillOval
		    // place dots in tenth-of-pixel steps.
		    double save = 10;
		    g2.scale(1.0 / save, 1.0 / save);

			float zoomScale = (float)Math.max(xform.getScaleX(), xform.getScaleY());

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			CurvePt p0 = (CurvePt)curvePoints.get(0);
			Point2 pp0 = xform.transform(p0, null);

			double dt0 = Math.PI / 6.0;

			if (previousParam == 0) {
				g2.setColor(Color.BLACK);
			} else {
				g2.setColor(brush);
			}

			for (int i = 1; i < curvePoints.size(); i++) {
				CurvePt p1 = (CurvePt) curvePoints.get(i);

				float w0 = p0.getStrokeWidth() * zoomScale;
				float w1 = p1.getStrokeWidth() * zoomScale;

				Point2 pp1 = xform.transform(p1, null);
				float w = 0.5f * (w0 < w1 ? w0 : w1);

				double len = Math.sqrt((pp0.x - pp1.x) * (pp0.x - pp1.x) + (pp0.y - pp1.y) * (pp0.y - pp1.y));

				// Dots per segment are len / (w * π/6), kept at least 1 and at most len. For len
				// 30 and widths 4 and 4, w = 2 gives 30 / 1.047, so 28 dots. A segment shorter
				// than 1 pixel gets 0 dots, and w = 0 gives an infinite ratio that the len limit
				// cuts back.
				int maxTessel = (int) (len / (w * dt0));

				if (maxTessel < 1) {
					maxTessel = 1;
				}

				if (maxTessel > len) {
					maxTessel = (int) len;
				}

				for (int t = 0; t < maxTessel; t++) {
					double a = (t + 1) / (double) maxTessel;
					double x = pp0.x + (pp1.x - pp0.x) * a;
					double y = pp0.y + (pp1.y - pp0.y) * a;

					// Dot diameter runs linearly from w0 to w1 along the segment; with a zero base
					// width every dot is 0.5 wide.
					double tt = w0 + (w1 - w0) * a;

					if (previousParam == 0) {
						tt = 0.5f;
					}

					g2.fillOval((int) (save * (x - tt / 2)), (int) (save * (y - tt / 2)), (int) (save * tt), (int) (save * tt));
				}
				p0 = p1;
				pp0 = pp1;
			}
			// Restoring the caller's transform and stroke keeps the 1/10 scale out of later
			// painting.
			g2.setTransform(xform0);
		    g2.setStroke(stroke);
		}

		AffineMatrix xform = editor.canvas.getViewTransform();
		if(lastPointer != null) {
			Point2 pp = xform.transform(lastPointer, null);

			// Circle diameter is the mean view scale times the grid scale, e.g. scale 2 and grid
			// scale 8 give 16 pixels.
			double sr = (xform.getScaleX() + xform.getScaleY()) / 2.0 * editor.getGridScale();
			HandleRenderer.drawCircle(g2, pp.x - sr * 0.5, pp.y - sr * 0.5, sr, sr, Color.GRAY);
		}
		// The red start marker has a fixed 20-pixel diameter and appears only once more than 20
		// points are recorded.
		if(closePolygon && curvePoints.size() > 20) {
			try {
				Point2 pp = new Point2((Point2D.Double)curvePoints.get(0));
				pp = xform.transform(pp, null);
				double scale = (xform.getScaleX() + xform.getScaleY()) / 2.0;
				double nr = 20;
				HandleRenderer.drawCircle(g2, pp.x - nr * 0.5, pp.y - nr * 0.5, nr, nr, Color.RED);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void finishStroke(DragController drag)
	{
		if(polygonMode)
		{
			CubismUpdater.updatePaletteDefault();
			editor.repaintCanvas();
		} else
		{
			// Clearing curvePoints ends the dot preview before the shape is updated.
			curvePoints.clear();
			Bounds bounds = editor.pendingPopup.shape.getBounds();
			double modelSize = editor.getStrokeWidth(bounds);
			float unitSize = editor.getUnitSize();
			// Model units per world unit at the press point scale both the stroke width and the
			// grid step.
			double modelDelta = computeScale(drag);
			modelSize *= modelDelta;
			float gridStep = (float)(unitSize * modelDelta);
			DrawSettings settings = UiColors.paletteFactory;
			boolean selected = settings.isEnabled();
			float scaleY = settings.getScaleY();
			float scaleX = settings.getTransScale();
			double releaseDist = CircleSolver.distance(drag.pressPointer.getLocation(), drag.currentPointer.getLocation());
			// This local shadows the field: the curve is closed only when palette settings are
			// enabled and the release lies within a distance of 20 of the press.
			boolean polygonMode = selected && releaseDist < 20.0D;

			if(polygonMode)
			{
				PointCurve curves[] = editor.pendingPopup.shape.getPointShape().getCurves();
				PointCurve wip = curves[0];
				// Trims gridStep * 20 from both ends, smooths them and calls setOpen(false) before
				// marking the shape dirty.
				CurveSegments.trimEnds(wip, gridStep * 20);
				wip.smoothEnds();
				wip.setOpen(false);
				editor.pendingPopup.shape.getPointShape().markDirty();
			}
			editor.pendingPopup.shape.setScaleY(scaleY);
			editor.pendingPopup.shape.setTransScale(scaleX);
			editor.pendingPopup.shape.applySettings();
			editor.pendingPopup.shape.setSize((float)modelSize, gridStep);
			editor.pendingPopup.shape.setGridRows(settings.getGridRows());
			editor.pendingPopup.shape.setGridColumns(settings.getGridColumns());
			editor.pendingPopup.shape.setOffsetX(settings.getOffsetX());

			editor.pendingPopup.shape.setClipDataList((DrawData[])null);
			editor.clearFloating();
			editor.onEditCanceled();
		}
	}

	/**
	 * Steps one unit along x and along y from the press point, maps all three points through the
	 * inverse model transform and averages the two resulting lengths; a uniform 2x model transform
	 * gives 0.5. Any failure returns 1.0 and prints only in developer mode.
	 */
	private double computeScale(DragController drag)
	{
		double scale = 1.0D;
		try
		{
			ITransform tx = buildTransform();
			Point2 srcPt = new Point2(drag.pressPointer.getWorld());
			// The offsets are built before srcPt is inverted in place; inverting it first would
			// offset the already mapped point.
			Point2 destPt0 = new Point2(srcPt.x + 1.0D, srcPt.y);
			Point2 destPt1 = new Point2(srcPt.x, srcPt.y + 1.0D);
			tx.inverseTransformPoint(srcPt, srcPt);
			tx.inverseTransformPoint(destPt0, destPt0);
			tx.inverseTransformPoint(destPt1, destPt1);
			double w = srcPt.distance(destPt0);
			double h = srcPt.distance(destPt1);
			scale = 0.5D * (w + h);
		}
		catch(Exception e)
		{
			if(DebugUtil.isDeveloperMode())
				e.printStackTrace();
		}
		return scale;
	}

	private ITransform buildTransform()
	{
		BaseData modelObj = editor.pendingPopup.shape.getBaseData();
		return editor.view.getRuntimeModel().getTransform(modelObj);
	}

	/**
	 * Writes the pressure reading times previousParam into values[0], e.g. 0.5 with base width 8
	 * gives 4, or previousParam alone when no pressure is reported; the return value tells which
	 * case applied.
	 */
	private boolean readParamValue(float values[])
	{
		boolean sensorEnabled = TabletPressure.readPressure(values);
		if(sensorEnabled)
			values[0] *= previousParam;
		else
			values[0] = previousParam;
		return sensorEnabled;
	}
}
