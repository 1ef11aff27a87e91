/*
 * Draws a screenshot selection rectangle as an overlay layer that stores no content of its own. It
 * reports no updates, ignores copyFrom and returns itself from copy. Its bounds and hit area come
 * straight from the selection's Bounds, so selection must be set before use.
 */
package jp.lanlanex.design.screenShot;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.design.layer.core.AbstractLayer;
import jp.lanlanex.design.layer.core.DrawParam;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.ui.errors.CloneException;

class SelectionLayer extends AbstractLayer {
	ScreenShotSelection	selection;

	/**
	 * 
	 * @return SelectionLayer是一个空的图层，图层结构中不保存图形内容。
	 */
	@Override
	protected boolean needsUpdate() { return false; }

	/**
	 * SelectionLayer图层无法设置内容物。
	 */
	@Override
	public void copyFrom(Object new_value) throws CloneException {
	}
	/**
	 * SelectionLayer不需要更新
	 */
	@Override
	protected boolean update() { return false; }

	/**
	 * 
	 * @return 返回SelectionLayer自身。
	 */
	@Override
	public Object copy() throws CloneException {
		return this;
	}
	
	@Override
	public boolean hitTest(Point2 p) {
		// Builds a 4-by-4 box from p-2 to p+2, so a point within about two units of the selection
		// counts as a hit.
		int t = 2;
		Bounds a = new Bounds(p.x-t, p.y-t, t*2, t*2);
		return selection.selection.intersects(a);
	}
	
	@Override
	public Bounds getBounds() {
		return selection.selection;
	}

	// 描绘选择区域
	@Override
	public void draw(DrawParam p) {
		Graphics2D g2 = p.getGraphics();
		// 保存（图形状态）
		GraphicsState old = GraphicsUtil.saveState(g2);
		
		// g2 already carries the world transform, so the outline is placed by both that and the
		// draw transform applied to the shape.
		AffineMatrix t = getDrawTransform();
		
		g2.transform(getWorldTransform());
		
		// 取得选区图形
		Shape shape = t.createTransformedShape(selection.selection);
		
		// 先绘制上色的白色选区
		g2.setColor(LDColor.LD_WHITE_ALIAS);
		g2.setStroke(new BasicStroke(1F));
		g2.draw(shape);
		// 再进行线型以及虚线裁剪。这样，第一个在背景也容易看得到
		g2.setColor(LDColor.LD_BLACK_ALIAS);
		g2.setStroke(CircleSolver.dashedStroke(1F, 2F, 2F, 0F));
		g2.draw(shape);
		
		// 将图形状态回复原状
		GraphicsUtil.restoreState(g2, old);
	}
}
