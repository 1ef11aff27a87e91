/*
 * Forwards each wheel event's rotation, x position and Ctrl/Shift state to the timeline panel's
 * scrollByWheel, leaving all handling to it.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelZoomListener implements MouseWheelListener {
	final MvTimeLinePanel owner;

	WheelZoomListener(final MvTimeLinePanel owner) {
		this.owner = owner;

	}

	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		int rotation = e.getWheelRotation();
		Point pt = e.getPoint();
		boolean isControlDown = e.isControlDown();
		boolean isShiftDown = e.isShiftDown();

		owner.scrollByWheel(rotation, pt.x, isControlDown, isShiftDown);
	}
}
