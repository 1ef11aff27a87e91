/*
 * Pointer tool bound to one target layer: a press makes that layer the only selection and then
 * starts the inherited move.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class SelectLayerTool extends PointerTool {

	public SelectLayerTool(LayerTool e, ILayer target){
		super(e, CursorFactory.getCursor(1100));
		layer = target;
	}

	ILayer layer;
	
	@Override
	public boolean isSameType(Tool t){
	  if(!getClass().equals(t.getClass()))
	    return false;
	  // Two tools match only when they are the same class and have equal target layers.
	  return layer.equals(((SelectLayerTool)t).layer);
	}
	
	@Override
	public void onPressed(DragController d){
		//選択をレイヤーのみにする		
		editor.layerModel.clear();
		editor.layerModel.addLayer(layer);
		editor.layerModel.fireChanged(0);
		
		// The selection is set first, so the inherited press handling runs with only the target
		// selected.
		super.onPressed(d);
		editor.repaintAndFire(false, false);
	}
	

}
