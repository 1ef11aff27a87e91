/*
 * Presses and drags both seek. The timeline model converts the pointer x to a frame, that frame
 * becomes the current frame, and the view repaints.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

/**
 * Moves the current time to the clicked or dragged position.
 */
class SeekMouseAction extends NoOpMouseHandler {
	
	final MvTimeLinePanel owner;

	SeekMouseAction(MvTimeLinePanel owner) {
		super();
		this.owner = owner;

	}

	@Override
	public void onDragged(final MouseEvent e, final DragController t) {
		seekTo(e);
	}

	@Override
	public void onPressed(final MouseEvent e, final DragController t) {
		seekTo(e);

	}

	private void seekTo(final MouseEvent e) {
		int nextTime;
		nextTime = (int) owner.model.xToFrame(e.getPoint().x);

		// Skipped when the frame equals getLength(), so such a position neither seeks nor
		// repaints.
		if (owner.model.getLength() != nextTime) {

			owner.model.setCurrentFrame(nextTime);
			owner.model.getView().repaintPanel();
		}
	}
}
