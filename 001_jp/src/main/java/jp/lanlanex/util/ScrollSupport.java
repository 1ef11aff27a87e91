/*
 * Swing scrolling helpers. One turns on drag autoscrolling, one scrolls the enclosing viewport
 * toward a mouse point that has left the visible area, and one installs a scroll pane UI with
 * PageUp and PageDown bindings. autoscrollToMouse works in screen coordinates, so the event's
 * component and the viewport's view may differ.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

public class ScrollSupport {
	public static void enableAutoscroll(JComponent c) {
		c.setAutoscrolls(true);
		c.addMouseMotionListener(new MouseDragAdapter());
	}

	/**
	 * mouse イベントの箇所に viewport のscroll をあわせる。<br>
	 * @param e <br>
	 *     MouseMotion系のイベントを想定する。<br>
	 * @param xscroll <br>
	 *     横方向をスクロールさせるかのフラグ<br>
	 * @param yscroll <br>
	 *     縦方向をスクロールさせるかのフラグ<br>
	 *
	 * @return scroll 位置が変わったら true<br>
	 */
	public static boolean autoscrollToMouse(MouseEvent e, boolean xscroll, boolean yscroll) {

		Component c = e.getComponent();
		JViewport viewport = GuiUtils.getEnclosingViewport(c);
		Rectangle vRect = viewport.getViewRect();

		// The event point and the view rectangle are both moved to screen coordinates because the
		// event's component may not be the viewport's view. getLocationOnScreen requires both
		// components to be showing.
		Point compOrigin = c.getLocationOnScreen();
		int clientx = e.getX() + compOrigin.x;
		int clienty = e.getY() + compOrigin.y;

		Component view = viewport.getView();
		Point vp = view.getLocationOnScreen();
		Rectangle scrollPortRect = new Rectangle(vRect);
		scrollPortRect.translate(vp.x, vp.y);

		// Each move is how far the mouse lies past the nearer edge, and zero when it is inside or
		// exactly on that edge. With the visible region spanning screen x 100 to 300, a mouse at
		// 320 gives moveX 20 and a mouse at 90 gives -10.
		int moveX = 0;
		int moveY = 0;
		if (xscroll) {
			if (clientx < scrollPortRect.x) {
				moveX = clientx - scrollPortRect.x;
			} else if (clientx > scrollPortRect.getMaxX()) {
				moveX = clientx - (scrollPortRect.x + scrollPortRect.width);
			}
		}

		if (yscroll) {
			if (clienty < scrollPortRect.y) {
				moveY = clienty - scrollPortRect.y;
			} else if (clienty > scrollPortRect.y + scrollPortRect.height) {
				moveY = clienty - (scrollPortRect.y + scrollPortRect.height);
			}
		}

		boolean moved = false;
		if (moveX != 0 || moveY != 0) {
			// The view rectangle is shifted by that amount and passed to scrollRectToVisible.
			// Comparing the view rect after the call shows whether anything scrolled, so at the
			// end of the content the result is false.
			Rectangle target = new Rectangle(vRect);
			target.translate(moveX, moveY);
			if (view instanceof JComponent) {
				((JComponent)view).scrollRectToVisible(target);
				Rectangle postRect = viewport.getViewRect();
				moved = !postRect.equals(vRect);
			} else {
				// A view that is not a JComponent throws in developer mode and otherwise reports
				// no move.
				if (DebugUtil.isDeveloperMode())
					throw new RuntimeException("Not Implemented ");
			}
		}
		return moved;
	}

    /**
     * scroll pane にキーボードで scroll させる設定を行う。
     * <p>
     * PageUp、PageDownで縦方向、<br>
     * ショートカットキー+PageUp, ショートカットキー+PageDown で横方向にscrollさせる。<br>
     * キーの登録は enable が true のときのみ行う。
     */
    public static void installScrollKeys(JScrollPane pane, boolean enable) {

        // The UI is replaced even when enable is false.
        pane.setUI(new CustomScrollPaneUI());

        if (enable) {
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these keys act while focus is anywhere
            // inside the pane; with GuiUtils.shortcutMask the same keys map to the horizontal
            // actions.
            pane.registerKeyboardAction(
                new ScrollAction("scrollUp"),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            pane.registerKeyboardAction(
                new ScrollAction("scrollDown"),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            pane.registerKeyboardAction(
                new ScrollAction("scrollLeft"),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, GuiUtils.shortcutMask),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            pane.registerKeyboardAction(
                new ScrollAction("scrollRight"),
                KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, GuiUtils.shortcutMask),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }
}
