/*
 * Forwards the wheel rotation, pointer x and Ctrl/Shift state to the view's scrollByWheel, which
 * decides what each combination does.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class RulerWheelListener implements MouseWheelListener
{
	final TimelineRuler owner;

	RulerWheelListener(TimelineRuler owner)
	{
		this.owner = owner;
	}

	public void mouseWheelMoved(final MouseWheelEvent e)
	{
		final int valueX = e.getX();

		owner.owner.host.getView().scrollByWheel(e.getWheelRotation(),
				valueX,
				e.isControlDown(),
				e.isShiftDown());

	}

}
