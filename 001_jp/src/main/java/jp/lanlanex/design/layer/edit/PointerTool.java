/*
 * Drag tool for moving the selection. A press captures an edit, a drag repaints, and a release
 * translates layerModel by the scaled drag delta and repaints, firing a change.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.Cursor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PointerTool extends Tool {
	public PointerTool(LayerTool p){
		super(CursorFactory.getCursor(100));
		editor = p;
	}

	public PointerTool(LayerTool p, Cursor c){
		super(c);
		editor = p;
	}
	
	@Override
	public boolean isSameType(Tool t){
	  // Only the exact same class matches, so a subclass such as SelectLayerTool is never the same
	  // type as this tool.
	  if(!getClass().equals(t.getClass()))
	    return false;
	  return true;
	}
	
	@Override
	public void onPressed(DragController d){
		super.onPressed(d);
		//移動編集の開始保持
		editor.captureEdit();
		
		editor.repaintAndFire(false, false);
	}
	
	@Override
	public void onReleased(DragController d){
	  super.onReleased(d);
		editor.layerModel.translate(d.getScaledDeltaX(), d.getScaledDeltaY());
		editor.repaintAndFire(true, true);
	}

	@Override
	public void onDragged(DragController d){
	  super.onDragged(d);
		editor.repaintAndFire(true, false);
	}

	LayerTool editor;
}
