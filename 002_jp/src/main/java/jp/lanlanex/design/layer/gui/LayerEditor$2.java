/*
 * Implements a pan tool that shows cursor 102. A press only refreshes the editor with both flags
 * off, and each drag passes the editor's canvas and the drag state to ViewportScroller to move the
 * visible area.
 */
package jp.lanlanex.design.layer.gui;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class LayerEditor$2 extends Tool{

	final LayerEditor editor;
	public LayerEditor$2(LayerEditor layereditor){
		super(CursorFactory.getCursor(102));
		editor = layereditor;
	}

	@Override
	public void onPressed(DragController clicktarget){
		editor.refresh(false, false);
	}

	@Override
	public void onDragged(DragController clicktarget){
		ViewportScroller.adjustViewPosition(editor.canvas, clicktarget);
	}
}
