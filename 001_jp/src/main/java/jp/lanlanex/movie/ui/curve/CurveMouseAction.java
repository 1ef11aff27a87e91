/*
 * Routes mouse events on the curve panel to a Tool picked by the editor's selector and kept in
 * panel.overlay. A press picks and starts the tool, and each drag update is passed to its
 * onReleased. The button release calls its onDragged and then drops the tool, while a plain move
 * picks only to set the cursor.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class CurveMouseAction extends NoOpMouseHandler {
	final CurvePanel panel;

	CurveMouseAction(CurvePanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onPressed(MouseEvent event, DragController pressedPointer) {

		pressedPointer.currentPointer.getWorld();

		panel.overlay = panel.owner.selector.pickAction(pressedPointer);
		if (panel.overlay != null) {
			panel.overlay.onPressed(pressedPointer);
			// The memento saved before any change is kept in panel.tooltip so the release can
			// attach the finished edit to it.
			panel.tooltip = panel.owner.parent.getUndoManager().saveUndoSelection(null);
			panel.repaint();
		}

	}

	@Override
	public void onDragged(MouseEvent event, DragController currentPointer) {
		currentPointer.currentPointer.getWorld();
		{
			if (panel.overlay != null) {
				panel.overlay.onReleased(currentPointer);
				panel.repaint();
			}
		}
	}

	@Override
	public void onReleased(MouseEvent event, DragController releasedPointer) {

		if (panel.overlay != null) {
			if (panel.overlay instanceof AttrEditAction) {
					AttrEditAction action = (AttrEditAction) panel.overlay;
					// Only AttrEditAction produces an undoable edit here. The edit goes to the
					// undo manager, and a new selection snapshot is saved after it.
					action.onDragged(releasedPointer);
					UndoableEdit edit = action.getEdit();

					if (edit != null) {
						panel.owner.parent.getUndoManager().addEdit(edit);
						if (panel.tooltip != null) {
							panel.tooltip.setEdit(edit);
						}
						panel.owner.parent.getUndoManager().saveUndoSelection(edit);
					}
					panel.repaint();

			} else if (panel.overlay instanceof Tool) {
				panel.overlay.onDragged(releasedPointer);
			}
		}
		panel.overlay = null;

	}

	@Override
	public void onMoved(MouseEvent event, DragController t) {

		panel.overlay = panel.owner.selector.pickAction(t);
		if (panel.overlay != null) {
			Cursor tempCursor = panel.overlay.getCursor();
			if (tempCursor != null) {
				panel.owner.panel.setCursor(tempCursor);
			} else {
				panel.owner.panel.setCursor(CursorFactory.getDefaultCursor());
			}
		} else {
			panel.owner.panel.setCursor(CursorFactory.getDefaultCursor());
		}
		// Cleared because this pick only sets the cursor; a kept overlay would be painted by the
		// panel.
		panel.overlay = null;
	}

}
