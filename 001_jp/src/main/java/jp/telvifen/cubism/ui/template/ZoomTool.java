/*
 * Drag tool that scales the template about the press point. onPressed stores the pivot and the
 * current scale, and onReleased turns the drag distance into a ratio that it applies to both the
 * layer set and the template matrix.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Point;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * 拡大／縮小ツール
 * 
 */
class ZoomTool extends Tool {
	Point2 pivot;
	double startScaleX = 1, startScaleY = 1;
	double scaleX = 1, scaleY = 1;
	final ToolController context;

	public ZoomTool(ToolController context) {
		super(CursorFactory.getCursor(103));
		this.context = context;
	}

	@Override
	public boolean isSameType(Tool cmd) {
		if (!getClass().equals(cmd.getClass()))
			return false;
		return true;
	}

	@Override
	public void onPressed(DragController drag) {
		pivot = drag.currentPointer.getWorld();
		AffineMatrix m = context.document.getTemplateTransform();
		startScaleX = scaleX = m.getScaleX();
		startScaleY = scaleY = m.getScaleY();
		context.view.repaint();
	}

	@Override
	public void onReleased(DragController drag) {
		AffineMatrix transform = context.document.getTemplateTransform();
		double currentScaleX = transform.getScaleX();
		double currentScaleY = transform.getScaleY();

		// 拡大率計算
		int dx = drag.getDeltaX() + drag.getDeltaY();
		setCursor(CursorFactory.getCursor((dx < 0) ? 104 : 103));
		// The ratio is 2^((dx+dy)/800), so a combined drag of 400 px gives about 1.41; the cursor
		// follows the sign of the sum, and ratios at or beyond 0.5 or 2 (a sum of magnitude 800 or
		// more) are rejected with only a repaint.
		double ratio = Math.pow(2, (double) dx / 800.0);

		// 拡大率は0.5倍から2倍の範囲のみ受け付ける
		if (ratio <= 0.5 || 2 <= ratio) {
			context.view.repaint();
			return;
		}

		scaleX = currentScaleX * ratio;
		scaleY = currentScaleY * ratio;

		Point p = new Point();
		AffineMatrix dt = new AffineMatrix();
		// Translate, scale and translate back build a scaling about the pivot, which is applied to
		// the layer set and pre-concatenated onto the template matrix.
		dt.translate(pivot.x, pivot.y);
		dt.scale(ratio, ratio);
		dt.translate(-pivot.x, -pivot.y);
		context.layerSet.applyTransform(dt);
		transform.preConcatenate(dt);
		drag.moveBy(p.x, p.y);

		context.view.repaint();
		context.view.repaint();
	}
}
