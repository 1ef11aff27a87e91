/*
 * Records a freehand stroke and turns it into draw data on the editor's target. onPressed starts a
 * stroke through editor.strokeBuilder and pushes a compound undo. onDragged averages small groups
 * of raw samples into single points and marks corners where the drag direction reverses.
 * onReleased calls finishStroke, which closes, rebuilds and scales the curve. If key 9 is held at
 * press, the same drag adjusts the brush size instead. paint draws the raw samples in points as a
 * dab trail, plus a cursor circle and a red marker when the end nears the start.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import jp.telvifen.cubism.CubismConstants;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.ptCurve.CurvePt;
import jp.lanlanex.grid.ptCurve.CurveSegments;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.TabletPressure;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.DebugUtil;

public class CurveStrokeTool extends Tool
{
	transient CreateDrawEditor editor;
	transient IColor strokeColor = null;

	/**
	 * Raw CurvePt samples with their pressure, kept for the preview and the closing check;
	 * finishStroke clears them.
	 */
	transient ArrayList points = new ArrayList();

	transient float pressureScale;

	transient int smoothingSteps = 2;
	/**
	 * Computed once from the initial smoothingSteps (2 * 2 = 4); later changes to smoothingSteps
	 * do not update it.
	 */
	transient double thresholdSquared = smoothingSteps * smoothingSteps;

	transient  boolean usePressure;

	/**
	 * Number of provisional samples added since the last averaged point; accumulator holds their
	 * sum.
	 */
	transient int pointCount = 0;
	transient Region startPoint = new Region();
	transient float lastPressure;
	transient Vector2d accumulator = new Vector2d();
	transient boolean recordHistory = true;
	/**
	 * Reused on every drag so readPressure does not allocate per event.
	 */
	transient float[] pressureBuffer = new float[1];
	transient Vector2d scratch = new Vector2d();
	transient Vector2d lastDirection = new Vector2d();
	transient Point2 cursorPos = new Point2();
	transient CompoundEdit undoEdit;
	transient boolean scaleMode = false;
	transient boolean active = false;
	transient boolean closed = false;

	public CurveStrokeTool(CreateDrawEditor editor)
	{
		super(CursorFactory.getCursor(101));
		this.editor = editor;
	}


	@Override
	public void onPressed(DragController cd)
	{
		// The mode is fixed at press and holds for the whole drag.
		scaleMode = GuiUtils.isKeyPressed(9);
		active = true;

		if(!scaleMode)
		{
			pressureScale = editor.getBrushSize();

			float[] pressure = new float[1];
			usePressure = readPressure(pressure);

			// The undo is assembled and pushed before the stroke changes any data; beginStroke may
			// return null, in which case nothing is added.
			undoEdit = new CompoundEdit();

			DrawDataPlacementUndo undo = editor.strokeBuilder.beginStroke(cd, pressure[0], false, false);
			if(undo != null) undoEdit.addEdit(undo);

			undoEdit = editor.prepareUndo(undoEdit);


			editor.pushUndo(undoEdit);


			// These values hold only while drawing; finishStroke replaces them with the tool
			// panel's settings.
			editor.target.drawData.setGridSize(999);
			editor.target.drawData.setExpand(1000);

			pointCount = 0;

			// Screen-space anchor for the distance test in onDragged; it is reset each time an
			// averaged point is emitted.
			startPoint.setLocation(cd.lastEvent.getScreenPoint());

			lastDirection.setLocation(0,0);

			Point2 pt = cd.getCurrentPoint();

			strokeColor = editor.target.drawData.getColor();

			points.add(new CurvePt(pt.x, pt.y, false, false, pressure[0]));

		}
		// Updated in both modes so the first drag's direction vector starts at the press point.
		cursorPos.setLocation(cd.getCurrentPoint());

	}


	@Override
	public void onDragged(DragController cd)
	{
		if(!active) return;

		Point2 pt = cd.getCurrentPoint();

		if(scaleMode)
		{
			float nowScale = (float)Math.max(cd.getScaledDeltaX(), cd.getScaledDeltaY());
			editor.getBrushSize();
			CubismConstants.drawTool.setBrushSize(nowScale);

			editor.repaintView();


		}else{

			// Screen distance from the point where the current averaging window began.
			double distance = CircleSolver.distance(startPoint, cd.lastEvent.getScreenPoint());

			float pressureIterated;
			if(usePressure)
			{
				if(!readPressure(pressureBuffer)){
					pressureBuffer[0] = lastPressure;
				}
				// Averages with the previous sample to soften jitter, e.g. 0.4 and 0.6 give 0.5;
				// right after a flush, pointCount is 0 and the raw value is used.
				if(pointCount > 0)
				{
					pressureIterated = (pressureBuffer[0] + lastPressure) * (float)0.5;
				}else{
					pressureIterated = pressureBuffer[0];
				}
				lastPressure = pressureBuffer[0];
			}else{
				pressureIterated = pressureScale;
			}


			Point2 ptmem = new Point2(pt.x, pt.y);

			Vector2d distanceVec = new Vector2d(cursorPos, pt);

			// 進行方向が前回から反転したか
			boolean flg = Vector2d.dot(distanceVec, lastDirection) < 0;

			// On the first drag lastDirection is zero, so the dot product is 0 and no reversal is
			// reported.
			lastDirection.setLocation(distanceVec);
			closed = false;

			points.add(new CurvePt(pt.x, pt.y, false, false, pressureIterated));


			// Samples accumulate while fewer than smoothingSteps have gathered, they stay within
			// the threshold and there is no reversal. With the default 2, pointCount goes 0, 1, 2,
			// and the third sample flushes.
			if(pointCount < smoothingSteps && distance < thresholdSquared && flg!=true)
			{
				pointCount++;

				accumulator.add(pt);

				if(recordHistory)
				{
					// Provisional raw point for immediate feedback; it is removed again when the
					// window flushes.
					AbstractPointData dd = editor.strokeBuilder.addPoint(cd, ptmem, pressureIterated, false);

					editor.repaintView();
				}

			}else{

				if(recordHistory)
				{
					// Guarded like the add above, so only points that were actually added are
					// removed.
					editor.strokeBuilder.removeLastPoints(pointCount);
				}

				Point2 newPt = new Point2();


				Point2 current = cd.getCurrentPoint();

				accumulator.add(current);
				// The divisor is pointCount + 1 because the current point joins the accumulated
				// ones, e.g. two stored points plus this one divided by 3.
				accumulator.divide(pointCount + 1);

				newPt.setLocation(accumulator);

				AbstractPointData dd = editor.strokeBuilder.addPoint(cd, newPt, pressureIterated, false);

				// A reversal makes the averaged point a corner; addPoint may return null.
				if( flg && dd!=null)
				{
					dd.point.setCorner(true);
				}


				startPoint.setLocation(cd.lastEvent.getScreenPoint());
				pointCount = 0;
				accumulator.setZero();

				editor.repaintView();
			}

			try
			{
				// The stroke counts as closed when its last sample lies within modelScale * 20 of
				// the first. Any exception is printed so the drag continues.
				if(((CurvePt)points.get(0)).distance(
					(CurvePt)points.get(points.size() - 1)) < editor.getModelScale() * 20)
				{
					closed = true;
				}
			}catch(Exception e1)
			{
				e1.printStackTrace();
			}
		}

		// Stored after the direction test so the next drag measures movement from this point.
		cursorPos.setLocation(pt);
	}


	@Override
	public void onMoved(DragController cd)
	{
		super.onMoved(cd);

		// Keeps the cursor circle following the pointer between strokes.
		cursorPos.setLocation(cd.getCurrentPoint());

		editor.repaintView();
	}

	@Override
	public void onReleased(DragController cd)
	{
		if(!active) return;

		// Hides the red closing marker once the button is released.
		closed = false;

		finishStroke(cd);

		// Cleared after finishing, so drags are ignored until the next press.
		active = false;
	}


	/**
	 * ストロークを確定する。
	 */
	public void finishStroke(DragController cd)
	{
		if(scaleMode)
		{
			EditorViewController.updatePaletteNow();
			editor.repaintView();
		}else{
			// Cleared first so the preview trail stops drawing.
			points.clear();

			Bounds bounds = editor.target.drawData.getBounds();

			double nowScale = editor.getObjectScale(bounds);

			float nowScale2 = editor.getModelScale();

			// 表示スケールによる補正値
			double scale = screenScale(cd);

			nowScale = nowScale * scale;
			nowScale2 = (float)((double)nowScale2 * scale);


			CreateDrawPanel toolPanel = CubismConstants.drawTool;
			boolean isClosed = toolPanel.isCloseCurve();

			float gridSize = toolPanel.getGridSize();

			float expand = toolPanel.getExpand();

			double distance = CircleSolver.distance(cd.pressEvent.getScreenPoint(), cd.lastEvent.getScreenPoint());

			// Closing requires the panel option and a press-to-release screen distance under 20.
			isClosed = isClosed && distance < 20;

			if(isClosed)
			{
				// Only the first curve of the set is closed.
				PointCurve curve = editor.target.drawData.getCurveSet().getCurves()[0];
				CurveSegments.trimEnds(curve, (float)nowScale2 * 20);
				curve.smoothEnds();
				curve.setOpen(false);
				editor.target.drawData.getCurveSet().updateCurves();
			}

			// The panel's grid and expand values take effect for the rebuild; the mesh values are
			// applied only after scaling.
			editor.target.drawData.setGridSize(gridSize);
			editor.target.drawData.setExpand(expand);

			editor.target.drawData.rebuild();
			editor.target.drawData.applyScale((float)nowScale, nowScale2);

			editor.target.drawData.setGridSize(toolPanel.getMeshGridSize());
			editor.target.drawData.setExpand(toolPanel.getMeshExpand());

			editor.target.drawData.applyOption(toolPanel.getMainOption());
			editor.target.drawData.applyOption(toolPanel.getSubOption());

			editor.finishDrawData();

			editor.refreshView();
		}
	}

	/**
	 * 表示スケールを推測する。
	 */
	private double screenScale(DragController cd)
	{
		// Returned unchanged if the transform cannot be built or inverted.
		double scale = 1;

		try
		{
			ITransform trans = buildTransform();

			Point2 pt0 = new Point2(cd.pressEvent.getScreenPoint2D());
			Point2 ptX = new Point2(pt0.x + 1, pt0.y);
			Point2 ptY = new Point2(pt0.x, pt0.y + 1);

			trans.inverseTransformPoint(pt0, pt0);
			trans.inverseTransformPoint(ptX, ptX);
			trans.inverseTransformPoint(ptY, ptY);

			// Average length of one screen pixel, stepped in x and in y, mapped into model space.
			// For example, if both steps map to 0.5 units, the scale is 0.5.
			scale = (pt0.distance(ptX) + pt0.distance(ptY)) * 0.5;

		}catch(Exception e)
		{
			if(DebugUtil.isDeveloperMode())
			{
				e.printStackTrace();
			}
		}

		return scale;
	}

	private ITransform buildTransform()
	{
		IDa baseData = editor.target.drawData.getBaseData();

		return editor.modelView.getModel().getContext(baseData).getTransform();
	}

	/**
	 * 筆圧を読み取り、{@link #pressureScale}を掛ける。
	 * 読み取れない場合は{@link #pressureScale}をそのまま格納する。
	 * @param pressure 更新される筆圧値を格納する配列。
	 * @return 筆圧が読み取り可能ならばtrue
	 */
	private boolean readPressure(float[] pressure)
	{
		boolean result = TabletPressure.readPressure(pressure);
		if(result)
		{
			pressure[0] *= pressureScale;
		}else{
			pressure[0] = pressureScale;
		}

		return result;
	}

	@Override
	public void paint(Graphics2D g)
	{
		new DrawParam(g);
		if(points.size() > 0)
		{
			AffineMatrix transform = editor.viewport.getTransform();

			// カラー取得
			LDColor c = strokeColor.evaluate(editor.modelView.getModel());

			// ペイント前の状態を記憶
			Stroke oldStroke = g.getStroke();
			AffineTransform oldTransform = g.getTransform();

			// 座標系の調整
			g.scale(1.0 / 10.0, 1.0 / 10.0);

			float nowScale = (float)Math.max(transform.getScaleX(), transform.getScaleY());

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// 最初の点を画面座標へ変換
			CurvePt before = (CurvePt)points.get(0);
			Point2 beforeBuf = transform.transformPoint(before, null);

			// Equals pi/6, about 0.5236.
			double PI_DIV_6 = (2.0 * Math.PI) / 12.0;

			// A zero pressureScale draws black dabs of fixed size 0.5.
			if(pressureScale == 0.0f)
			{
				g.setColor(Color.BLACK);
			}else{

				g.setColor(c);
			}

			for(int idx = 1; idx < points.size(); idx++)
			{
				CurvePt current = (CurvePt)points.get(idx);

				float sizeBefore = before.getSize() * nowScale;
				float sizeCurrent = current.getSize() * nowScale;

				Point2 currentBuf = transform.transformPoint(current, null);

				float smallSize = 0.5f * (sizeBefore < sizeCurrent ? sizeBefore : sizeCurrent);

				double dist = Math.sqrt(
					(beforeBuf.x - currentBuf.x) * (beforeBuf.x - currentBuf.x)
						+ (beforeBuf.y - currentBuf.y) * (beforeBuf.y - currentBuf.y));
				// Dab count for the segment. For example, dist 10 with smallSize 2 gives 10 / (2 *
				// 0.5236) ≈ 9.5, so 9 dabs. It is clamped to at least 1 and at most dist, so a
				// segment shorter than one pixel draws none.
				int division = (int)(dist / ((double)smallSize * PI_DIV_6));

				if(division < 1) division = 1;
				if(division > dist) division = (int)dist;

				for(int ii = 0; ii < division; ii++)
				{
					// dd runs from 1/division to 1, so each segment's end is drawn, while its
					// start belongs to the previous segment.
					double dd = (double)(ii + 1) / (double)(division);

					double xx = beforeBuf.x + dd * (currentBuf.x - beforeBuf.x);
					double yy = beforeBuf.y + dd * (currentBuf.y - beforeBuf.y);

					// Diameter interpolated linearly between the two samples' scaled sizes.
					double size = sizeBefore + (dd * (sizeCurrent - sizeBefore));
					if(pressureScale == 0.0f)
					{
						size = 0.5;
					}

					g.fillOval( (int)(10.0 * (xx - (size / 2.0))),
								(int)(10.0 * (yy - (size / 2.0))),
								(int)( 10.0 * size),
								(int)( 10.0 * size) );
				}

				before = current;
				beforeBuf = currentBuf;
			}

			// ペイント前の状態へ戻す
			g.setTransform(oldTransform);
			g.setStroke(oldStroke);

		}

		// マウスカーソルの表示
		AffineMatrix transform = editor.viewport.getTransform();
		if(cursorPos != null)
		{
			Point2 pos = transform.transformPoint(cursorPos, null);

			// Diameter is the brush size times the average viewport scale.
			double size = editor.getBrushSize() * ((transform.getScaleX() + transform.getScaleY()) / 2.0);

			HandleRenderer.drawCircle(g, pos.x - size * 0.5, pos.y - size * 0.5,
				size, size, Color.GRAY);
		}

		// Needs more than 20 samples, so a stroke that has barely left its start does not show the
		// marker.
		if(closed && points.size() > 20)
		{
			try
			{
				// Any failure here is printed and only the marker is skipped.
				Point2 p = new Point2((Point2D.Double)points.get(0));

				Point2 pos = transform.transformPoint(p, null);

				double scale = (transform.getScaleX() + transform.getScaleY()) / 2.0;
				double size = 20;

				HandleRenderer.drawCircle(g, pos.x - size * 0.5, pos.y - size * 0.5,
					size, size, Color.RED);
			}catch(Exception ee)
			{
				ee.printStackTrace();
			}
		}

	}
}
