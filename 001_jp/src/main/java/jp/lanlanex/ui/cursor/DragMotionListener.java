/*
 * Moves the popup's panel by the drag delta that the shared DragController reports, then passes
 * the negated delta back to the controller.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.input.DragController;

final class DragMotionListener extends MouseMotionAdapter {

	DragMotionListener(FloatingPopup popup, DragController dragController) {
		this.popup = popup;
		handler = dragController;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		handler.onDrag(e);
		int dx = handler.getDeltaX();
		int dy = handler.getDeltaY();
		popup.panel.setLocation(popup.panel.getX() + dx, popup.panel.getY() + dy);
		// E.g. a delta of (5, -3) moves the panel right 5 and up 3, and moveBy(-5, 3) follows.
		handler.moveBy(-dx, -dy);
		popup.panel.repaint();
	}

	private final DragController handler;
	final FloatingPopup popup;
}
