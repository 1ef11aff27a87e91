/*
 * Zooms the canvas on press around the pointer location, doubling or halving the scale, then
 * redraws. The release does nothing, so each press is exactly one zoom step, however far the
 * pointer moves.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ZoomTool extends Tool{
		
	final TrackHandler editor;
	boolean enlarge;
	
	public ZoomTool(TrackHandler editor, boolean enlarge) {
		super(enlarge ? CursorFactory.getCursor(103) : CursorFactory.getCursor(104));
		this.editor=editor;
		this.enlarge = enlarge;
	}
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	
	@Override
	public void onPressed(DragController drag){
		
		// For example, a scale of 1.5 becomes 3.0 when enlarging and 0.75 otherwise.
		double s = editor.canvas.getScale() * (enlarge ? 2.0 : 0.5);
		editor.canvas.zoomAt(drag.currentPointer.getLocation(), s);
		editor.refresh(false,false);
	}
	@Override
	public void onReleased(DragController drag){
	}
	
}
