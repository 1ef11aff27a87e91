/*
 * Implements a click-to-zoom tool whose direction and cursor are fixed when it is built. A press
 * rescales the canvas at the pressed view point and refreshes the editor, and dragging does
 * nothing.
 */
package jp.lanlanex.design.layer.gui;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class LayerEditor$20 extends Tool{

	final LayerEditor editor;

	boolean zoomIn;

	public LayerEditor$20(LayerEditor layereditor, boolean flag){
		super(flag ? CursorFactory.getCursor(103) : CursorFactory.getCursor(104));
		editor = layereditor;
		zoomIn = flag;
	}

	@Override
	public void onPressed(DragController clicktarget){
		double scale = editor.canvas.getScale();
		// Example: a scale of 1.5 becomes 3.0 when zooming in and 0.75 when zooming out.
		double factor = zoomIn ? 2D : 0.5D;
		editor.canvas.zoomAt(clicktarget.current.getViewPoint(), scale * factor);
		editor.refresh(false, false);
	}

	@Override
	public void onDragged(DragController clicktarget){}
}
