/*
 * Rubber-band selection tool. Every drag event rebuilds the selection from scratch, adding
 * non-container layers whose world-transformed bounds intersect the pressed-to-current area.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.draw.StrokedRect;

class RectSelectTool extends Tool {

	public RectSelectTool(LayerTool p, Cursor c) {
		super(c);
		editor = p;
	}

	LayerTool editor;
	
	@Override
	public boolean isSameType(Tool t){
	  if(!getClass().equals(t.getClass()))
	    return false;
	  return true;
	}
	
	@Override
	public void onPressed(DragController d){
	  super.onPressed(d);
	}
	
	@Override
	public void onReleased(DragController d){
	  super.onReleased(d);
		// The handle area uses the pointers' locations, while the hit test during dragging uses
		// world coordinates.
		LDRect r = CircleSolver.rectBetween(d.pressPointer.getLocation(), d.currentPointer.getLocation());
		editor.handles.setArea(new StrokedRect(r));
	}

	@Override
	public void onDragged(DragController d){
	  super.onDragged(d);
		Bounds area = CircleSolver.boundsBetween(d.pressPointer.getWorld(), d.currentPointer.getWorld());
		
		LayerIterator itr = new LayerIterator(editor.layers, true);
		editor.layerModel.clear();
		while(itr.hasNext()){
			ILayer layer = itr.advance();
			// skipContainer drops a hidden or disabled layer's subtree, so its children are never
			// selected.
			if(!layer.isVisible() || !layer.isEnabled()){
				itr.skipContainer();
				continue;
			}
			if(!layer.isContainer()){
				AffineTransform at = layer.getWorldTransform();
				Shape s = at.createTransformedShape(layer.getBounds());
				if(s.intersects(area)){
					editor.layerModel.addLayer(layer);
				}
			}
		}
		// The change is fired once per drag event, after all additions.
		editor.layerModel.fireChanged(0);
		editor.repaintAndFire(false, false);
	}


}
