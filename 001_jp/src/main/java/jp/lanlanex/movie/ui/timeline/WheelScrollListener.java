/*
 * Forwards each mouse wheel event to the owner's scrollByWheel with the rotation, the pointer's x
 * in the source component, and the Ctrl and Shift states; Ctrl selects left-row scrolling there.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelScrollListener implements MouseWheelListener {
	final MvTimeLinePanel owner;

	WheelScrollListener(MvTimeLinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int unit = e.getWheelRotation();
		Point position = e.getPoint();
		boolean isOnLeft = e.isControlDown();
		boolean shift = e.isShiftDown();

		owner.scrollByWheel(unit, position.x, isOnLeft, shift);
	}
}
