/*
 * Forwards mouse press and release on the drag handle to the DragController it shares with
 * DragMotionListener, so both listeners work on the same drag state.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;

final class DragPressListener extends MouseAdapter {

	DragPressListener(FloatingPopup popup, DragController dragController) {
		this.popup = popup;
		this.handler = dragController;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		handler.onRelease(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		handler.onPress(e);
	}

	private final DragController handler;
	final FloatingPopup popup;
}
