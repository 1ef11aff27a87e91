/*
 * Scrolls a viewport against the latest drag delta and clamps the view position to the component's
 * bounds. It then shifts the drag controller's current physical point by the distance actually
 * scrolled. A call before the first drag event is rejected with an exception.
 */
package jp.lanlanex.framework.input;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import a.CoreStrings;

/**
 * ドラッグ量に応じてビューポートをスクロールさせる
 *
 */
public class ViewportScroller {
	
	/**
	 * ドラッグ量だけビューをスクロールし、
	 * スクロールで起こった移動分を現在のポインタ座標に補正する。
	 *
	 */
	public static void scrollToVisible(LogicalUnitPanel lup,
			DragController context) {
		scrollViewportTo(lup.getViewport(), lup, context);
	}
	
	/**
	 * with スクロールぺーン
	 *
	 */
	public static void scrollViewportTo(JViewport viewport, Component comp,
			DragController context) {
		
		// The delta makes sense only after at least one drag event has set the last and current
		// pointers apart.
		if (context.getClickCount() < 1) {
			throw new RuntimeException(CoreStrings.lookup("CORE-0092"));
		}
		
		Dimension viewportSize = viewport.getSize();
		Point orig = viewport.getViewPosition();
		// Moving the pointer right moves the view position left. Example: position 100 with a
		// delta of 30 gives 70.
		int x = orig.x - context.getDeltaX();
		int y = orig.y - context.getDeltaY();
		
		if (x < 0) x = 0;
		else if (x + viewportSize.width > comp.getWidth()) {
			// Math.max keeps the position at 0 when the component is smaller than the viewport.
			x = Math.max(0, comp.getWidth() - viewportSize.width);
		}
		if (y < 0) y = 0;
		else if (y + viewportSize.height > comp.getHeight()) {
			y = Math.max(0, comp.getHeight() - viewportSize.height);
		}
		
		viewport.setViewPosition(new Region(x,y));
		// Uses the clamped scroll, not the requested one. In the example, 100 to 70 moves the
		// current point by -30.
		context.moveBy(-(orig.x - x), -(orig.y - y));
		
		comp.repaint();
	}
	
	
}
