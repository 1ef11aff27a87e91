/*
 * Routes mouse events on the ruler to the DragState found by the view's DragController, keeping it
 * in owner.activeTool from press to release and recording the finished edit with the host's undo
 * manager.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class RulerMouseHandler extends NoOpMouseHandler
{

	final TimelineRuler owner;

	RulerMouseHandler(TimelineRuler owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * マウスボタンが押下された際に呼ばれるメソッドです。
	 */
	@Override
	public void onPressed(final MouseEvent e, final DragController drag)
	{
		drag.currentPointer.getWorld();
		owner.activeTool = owner.owner.handler.hitTest(drag);

		if (owner.activeTool != null)
		{
			owner.activeTool.onPressed(drag);
			// Takes an undo snapshot before the tool changes anything; onReleased attaches the
			// resulting edit to it.
			owner.editSession = owner.owner.host.getUndoManager().saveUndoSelection(null);
			owner.repaint();
		}
	}

	/**
	 * マウスがドラッグされた際に呼ばれるメソッドです。
	 */
	@Override
	public void onDragged(final MouseEvent e, final DragController drag)
	{
		drag.currentPointer.getWorld();
		if (owner.activeTool != null)
		{
			owner.activeTool.onDragged(drag);
			owner.repaint();
		}
	}

	/**
	 * 
	 * マウスボタンが離された際に呼ばれるメソッドです。
	 */
	@Override
	public void onReleased(final MouseEvent e, final DragController drag)
	{
		if (owner.activeTool != null)
		{
			owner.activeTool.onReleased(drag);

			UndoableEdit edit = owner.activeTool.getEdit();
			if (edit != null)
			{
				// The edit is added first, then linked to the press-time snapshot, then a new
				// snapshot is saved with it.
				owner.owner.host.getUndoManager().addEdit(edit);
				if (owner.editSession != null)
				{
					owner.editSession.setEdit(edit);
				}

				owner.owner.host.getUndoManager().saveUndoSelection(edit);
			}
			owner.repaint();
		}
		// Cleared even when no tool was active, so the next press always starts from a fresh hit
		// test.
		owner.activeTool = null;
	}

	/**
	 * 
	 * マウス移動した際に呼ばれるメソッドです。
	 */
	@Override
	public void onMoved(final MouseEvent e, final DragController drag)
	{
		// The hit test here only chooses the cursor; activeTool is reset afterwards so hovering
		// never leaves a tool armed for onDragged.
		owner.activeTool = owner.owner.handler.hitTest(drag);
		Cursor next;
		if (owner.activeTool != null && (next = owner.activeTool.getCursor()) != null)
		{
			owner.owner.header.setCursor(next);
		}
		else
		{
			owner.owner.header.setCursor(CursorFactory.getDefaultCursor());
		}
		owner.activeTool = null;
	}
}
