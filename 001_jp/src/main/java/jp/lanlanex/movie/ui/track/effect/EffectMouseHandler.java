/*
 * Routes mouse input on a keyframe effect row to the row's current edit tool. A press focuses the
 * timeline, then either opens the context menu on a popup trigger or, for a left press on an
 * editable track, starts a drag with a tool from createTool and saves the undo selection. Drags
 * feed the tool, and the release registers the tool's resulting edit with the undo manager. Moving
 * the pointer picks a tool only to choose the cursor, and entering or leaving without a drag
 * clears the tool. State is split between the dragging flag here and the owner's currentEdit and
 * selectionModel.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class EffectMouseHandler extends NoOpMouseHandler {
	//==============================
	// fields
	//==============================
	final KeyframeEffectRow owner;
	/**
	 * Set only by an accepted left press, so drags and releases that follow a rejected press are
	 * ignored.
	 */
	boolean dragging = false;
	//==============================
	// constructors
	//==============================
	EffectMouseHandler(KeyframeEffectRow track) {
		this.owner = track;
	}


	//==============================
	// MouseHandler
	//==============================
	@Override
	public void onPressed(MouseEvent event, DragController controller) {
		owner.editor.focusTimeline();
		// The popup trigger is checked on press, release and click because platforms report it on
		// different events.
		if (event.isPopupTrigger()) {
			owner.editPanel.showContextMenu(owner.track, controller);
			return;
		}
		if(!owner.track.isEditable()) return;
		if(event.getButton() != MouseEvent.BUTTON1) return;

		// マウスドラッグ開始
		dragging = true;
		// The tool chosen while hovering is replaced by a fresh one for this press.
		owner.currentEdit = owner.createTool(controller);
		if(owner.currentEdit != null) {
			owner.currentEdit.onPressed(controller);
			// The returned selection model receives the finished edit on release.
			owner.selectionModel = owner.editor.getUndoManager().saveUndoSelection(null);

		}
	}

	@Override
	public void onDragged(MouseEvent event, DragController controller) {
		if(!dragging) return;
		if(owner.currentEdit != null) {
			owner.currentEdit.onDragged(controller);
		}
	}

	@Override
	public void onReleased(MouseEvent event, DragController controller) {
		if (event.isPopupTrigger()) {
			owner.editPanel.showContextMenu(owner.track, controller);
			return;
		}

		// A release without an accepted press stops here and leaves currentEdit unchanged.
		if(!dragging) {
			return;
		}
		dragging = false;

		if(owner.currentEdit != null) {
			owner.currentEdit.onReleased(controller);
			UndoableEdit edit = owner.currentEdit.getEdit();
			if(edit != null) {
				// The edit goes to the undo manager reached through getEditor(), while the
				// selections are saved on the controller's own undo manager.
				owner.editor.getEditor().getUndoManager().addEdit(edit);
				if(owner.selectionModel != null) {owner.selectionModel.setEdit(edit);}

				owner.editor.getUndoManager().saveRedoSelection(edit);
			}

		}
		// Cleared even when there was no tool or the tool produced no edit.
		owner.currentEdit = null;
	}



	@Override
	public void onMoved(MouseEvent event, DragController controller) {
		// The tool is recreated on every move, but only its cursor is used here.
		owner.currentEdit = owner.createTool(controller);
		Cursor c;
		if((owner.currentEdit != null) && ((c = owner.currentEdit.getCursor()) != null)) {
			owner.buildPanel().setCursor(c);
		} else {
			owner.buildPanel().setCursor(CursorFactory.getDefaultCursor());
		}
	}

	@Override
	public void onEntered(MouseEvent event, DragController controller) {
		// During a drag the tool is kept, since the pointer may leave the row before the release.
		if(!controller.isDragging()) {
			owner.currentEdit = null;
			owner.editor.getPanel().repaintPanel();
		}
	}

	@Override
	public void onExited(MouseEvent event, DragController controller) {
		if(!controller.isDragging()) {
			owner.currentEdit = null;
			owner.editor.getPanel().repaintPanel();
		}
	}

	@Override
	public void onClicked(MouseEvent event, DragController controller) {
		if (event.isPopupTrigger()) {
			owner.editPanel.showContextMenu(owner.track, controller);
			return;
		}
	}
}
