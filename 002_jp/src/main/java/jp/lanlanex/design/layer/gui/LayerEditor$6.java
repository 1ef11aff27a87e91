package jp.lanlanex.design.layer.gui;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.ui.swing.cursor.CursorManager;

class LayerEditor$6 extends CursorTool{

	final LayerEditor editor;
	ILayer layer;

	public LayerEditor$6(LayerEditor layereditor, ILayer ilayer){
		super(CursorManager.getCursor(1100));
		editor = layereditor;
		layer = ilayer;
	}

	@Override
	public void onPressed(ClickTarget clicktarget){
		super.onPressed(clicktarget);
		editor.selection.select(layer);
		editor.selection.setMode(0);
		editor.refresh(false, false);
	}
}
