/*
 * Implements a tool bound at construction to one layer, shown with cursor 1100. A press runs the
 * base handling, makes that layer the editor's selection, sets selection mode 0 and refreshes.
 */
package jp.lanlanex.design.layer.gui;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class LayerEditor$6 extends Tool{

	final LayerEditor editor;
	ILayer layer;

	public LayerEditor$6(LayerEditor layereditor, ILayer ilayer){
		super(CursorFactory.getCursor(1100));
		editor = layereditor;
		layer = ilayer;
	}

	@Override
	public void onPressed(DragController clicktarget){
		super.onPressed(clicktarget);
		editor.selection.select(layer);
		editor.selection.setMode(0);
		editor.refresh(false, false);
	}
}
