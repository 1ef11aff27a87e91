/*
 * Implements a rubber-band selection tool. While dragging, it draws a stroked rectangle in the
 * editor's overlay between the drag start and the current view point. On release it rebuilds the
 * selection from the same two corners in model coordinates. It walks the layer tree from the root
 * and adds each visible, unlocked, non-container layer whose transformed bounds intersect that
 * rectangle.
 */
package jp.lanlanex.design.layer.gui;

import java.awt.Cursor;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerIterator;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.draw.StrokedRect;

class LayerEditor$7 extends CursorTool{

	final LayerEditor editor;

	public LayerEditor$7(LayerEditor layereditor, Cursor cursor){
		super(cursor);
		editor = layereditor;
	}

	@Override
	public void onPressed(ClickTarget clicktarget){
		super.onPressed(clicktarget);
	}

	@Override
	public void onDragged(ClickTarget clicktarget){
		super.onDragged(clicktarget);
		// The preview uses view coordinates so it matches the screen, while the hit test on
		// release uses model coordinates so it can be compared with layer bounds.
		LDRect ldrect = ShapeGeometry.rectFromCorners(clicktarget.start.getViewPoint(), clicktarget.current
				.getViewPoint());
		editor.overlay.setShape(new StrokedRect(ldrect));
	}

	@Override
	public void onReleased(ClickTarget clicktarget){
		super.onReleased(clicktarget);
		UndoableRectangle undoablerectangle = ShapeGeometry.modelRectFromCorners(clicktarget.start.getModelPoint(), clicktarget.current
				.getModelPoint());
		LayerIterator layeriterator = new LayerIterator(editor.rootLayer, true);
		// Because the selection is cleared before the loop, a rectangle that touches no eligible
		// layer leaves the selection empty.
		editor.selection.clear();
		do if(!layeriterator.hasNext())
			break;
		else{
			ILayer layer = layeriterator.next();
			// A hidden or locked layer is passed to advance instead of being tested. How much of
			// the tree that skips is decided by LayerIterator. Containers are never added
			// themselves.
			if(!layer.isVisible() || layer.isLocked())
				layeriterator.advance();
			else
			if(!layer.isContainer() && layer.getTransform().createTransformedShape(layer.getBounds())
					.intersects(undoablerectangle))
				editor.selection.add(layer);
		}
		while(true);
		// Mode 0 and the refresh run after the loop, so the editor redraws once with the finished
		// selection.
		editor.selection.setMode(0);
		editor.refresh(false, false);
	}
}
