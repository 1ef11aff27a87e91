/*
 * Implements a move tool. A press opens an edit on the editor, each drag translates the selection
 * by the controller's delta and refreshes with both flags set, and a release refreshes with only
 * the first flag.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.Cursor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class LayerEditor$8 extends Tool{

	final LayerEditor editor;

	public LayerEditor$8(LayerEditor layereditor, Cursor cursor){
		super(cursor);
		editor = layereditor;
	}

	/**
	 * When no cursor is given, cursor 100 from CursorFactory is used.
	 */
	public LayerEditor$8(LayerEditor layereditor){
		super(CursorFactory.getCursor(100));
		editor = layereditor;
	}

	@Override
	public void onPressed(DragController clicktarget){
		super.onPressed(clicktarget);
		// beginEdit runs before any drag changes the selection, so every translation happens
		// inside an open edit.
		editor.beginEdit();
		editor.refresh(false, false);
	}

	@Override
	public void onDragged(DragController clicktarget){
		super.onDragged(clicktarget);
		editor.selection.translate(clicktarget.getDeltaX(), clicktarget.getDeltaY());
		editor.refresh(true, true);
	}

	@Override
	public void onReleased(DragController clicktarget){
		super.onReleased(clicktarget);
		editor.refresh(true, false);
	}
}
