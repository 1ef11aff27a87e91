/*
 * Resizes a palette window when the user drags its border. On mouse move and press it asks the
 * frame's hitTest which edges the screen point lies within 6 pixels of, and shows the matching
 * cursor from PMPaletteFrame.cursorCodes. The press also stores that edge mask for the drag that
 * follows. Each drag applies the controller's delta to the stored edges and holds the window to at
 * least 50 by 50. It then sets the window bounds and passes a compensating offset to the drag
 * controller.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class FrameResizeHandler extends NoOpMouseHandler {
	/**
	 * Edge bits captured at the last press; every drag until the next press uses them.
	 */
	int edgeMask;

	final PMPaletteFrame frame;

	// ===============================================
	FrameResizeHandler(PMPaletteFrame frame) {
		super();
		this.frame = frame;
	}

	// ===============================================
	// NoOpMouseHandler
	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onMoved(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onMoved(MouseEvent me, DragController dctx) {
		Point pos = me.getLocationOnScreen();
		int edge = frame.hitTest(pos);
		Cursor cursor = null;
		// Only positive codes get a cursor; index 0 and the -1 combinations set null, which makes
		// the window use its parent's cursor.
		if (PMPaletteFrame.cursorCodes[edge] > 0) {
			cursor = CursorFactory.getCursor(PMPaletteFrame.cursorCodes[edge]);
		}
		frame.paletteWindow.getWindow().setCursor(cursor);
	}

	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onExited(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onExited(MouseEvent me, DragController dctx) {
		// Leaving the window clears any edge cursor.
		frame.paletteWindow.getWindow().setCursor(null);
	}

	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onEntered(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onEntered(MouseEvent me, DragController dctx) {
	}

	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onPressed(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onPressed(MouseEvent me, DragController dctx) {
		Point pos = me.getLocationOnScreen();
		edgeMask = frame.hitTest(pos);
		Cursor cursor = null;
		if (PMPaletteFrame.cursorCodes[edgeMask] > 0) {
			cursor = CursorFactory.getCursor(PMPaletteFrame.cursorCodes[edgeMask]);
		}
		frame.paletteWindow.getWindow().setCursor(cursor);
	}

	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onDragged(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onDragged(MouseEvent me, DragController dctx) {
		int dx = dctx.getDeltaX();
		int dy = dctx.getDeltaY();
		int ox = 0, oy = 0;
		Rectangle bounds = frame.paletteWindow.getWindow().getBounds();
		// edge mask bits: 1 left, 2 right, 4 top, 8 bottom
		if (hasEdge(edgeMask, 1)) {
			// Dragging the left edge moves x by dx and shrinks the width by the same amount, so
			// the right edge stays put; ox records the opposite offset.
			bounds.x += dx;
			bounds.width -= dx;
			ox = -dx;
		}
		if (hasEdge(edgeMask, 2)) {
			bounds.width += dx;
		}
		if (hasEdge(edgeMask, 4)) {
			bounds.y += dy;
			bounds.height -= dy;
			oy = -dy;
		}
		if (hasEdge(edgeMask, 8)) {
			bounds.height += dy;
		}
		Dimension dim = new Dimension(50, 50);
		// Example: width 60, left edge dragged by +20 gives x+20 and width 40. The width is under
		// 50, so x moves back 10, ox becomes -20+10 = -10 and the width is set to 50.
		if (bounds.width < dim.width) {
			if (hasEdge(edgeMask, 1)) {
				bounds.x -= dim.width - bounds.width;
				ox += dim.width - bounds.width;
			}
			bounds.width = dim.width;
		}
		if (bounds.height < dim.height) {
			if (hasEdge(edgeMask, 4)) {
				bounds.y -= dim.height - bounds.height;
				oy += dim.height - bounds.height;
			}
			bounds.height = dim.height;
		}
		frame.paletteWindow.getWindow().setBounds(bounds);

		// Passes the accumulated left or top compensation to the drag controller.
		dctx.moveBy(ox, oy);
	}

	/**
	 * @see jp.lanlanex.framework.input.NoOpMouseHandler#onReleased(java.awt.event.MouseEvent,
	 *      jp.lanlanex.framework.input.DragController)
	 */
	@Override
	public void onReleased(MouseEvent me, DragController dctx) {
	}

	/**
	 * True when the given edge bit is set in the mask.
	 */
	boolean hasEdge(int edgeMask, int bit) {
		if ((edgeMask & bit) != 0) {
			return true;
		}
		return false;
	}

}
