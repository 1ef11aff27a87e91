package jp.lanlanex.design.layer.gui;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.framework.event.ViewportUtils;
import jp.lanlanex.ui.swing.cursor.CursorManager;

/**
 * Hand tool: dragging scrolls the canvas viewport. A press only redraws and never edits layers.
 */
class LayerEditor$2 extends CursorTool{

	final LayerEditor editor;
	public LayerEditor$2(LayerEditor layereditor){
		super(CursorManager.getCursor(102));
		editor = layereditor;
	}

	@Override
	public void onPressed(ClickTarget clicktarget){
		editor.refresh(false, false);
	}

	@Override
	public void onDragged(ClickTarget clicktarget){
		ViewportUtils.adjustViewPosition(editor.canvas, clicktarget);
	}
}
