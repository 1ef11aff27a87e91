/*
 * Turns mouse events from MouseDispatcher into calls on the ToolController's current handler. Each
 * press builds a fresh handler through ToolController, and the view is repainted after a press or
 * a release.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class LayoutCanvasMouseListener extends NoOpMouseHandler {
	/**
	 * True from a press until the next release; a drag or a release that arrives without it first
	 * replays onPressed, so a handler is created before it is used.
	 */
	boolean dragging = false;
	final LayoutCanvasPanel canvas;

	LayoutCanvasMouseListener(LayoutCanvasPanel owner) {
		this.canvas = owner;
	}

	@Override
	public void onPressed(MouseEvent ev, DragController c) {
		dragging = true;
		canvas.requestFocus();
		canvas.requestFocusInWindow();
		// The layer set is rebuilt before createHandler runs; createHandler may return null, and
		// every later use of the handler checks for null.
		canvas.context.initLayerSet();

		canvas.context.currentHandler = canvas.context.createHandler(c);
		if (canvas.context.currentHandler != null) {
			canvas.context.currentHandler.onPressed(c);
		}
		canvas.context.view.repaint();
	}

	@Override
	public void onReleased(MouseEvent ev, DragController c) {
		try {
			if (!dragging)
				onPressed(ev, c);
			// Only the left button reaches the handler; the finally block still clears dragging on
			// this early return.
			if (ev.getButton() != MouseEvent.BUTTON1)
				return;
			if (canvas.context.currentHandler != null) {
				canvas.context.currentHandler.onDragged(c);
			}
			canvas.context.view.repaint();
		} finally {
			dragging = false;
		}
	}

	@Override
	public void onDragged(MouseEvent ev, DragController c) {
		if (!dragging)
			onPressed(ev, c);
		if (canvas.context.currentHandler != null) {
			canvas.context.currentHandler.onReleased(c);
		}
	}

	/**
	 * カーソルに応じてツールを選ぶ
	 */
	@Override
	public void onMoved(MouseEvent ev, DragController c) {
		canvas.context.updateCursor(c);
	}
}
