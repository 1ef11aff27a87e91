/*
 * Pans the view. A press only redraws the editor. On release, ViewportScroller.scrollToVisible
 * receives the canvas and the drag. Drag steps keep the inherited Tool behaviour.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ViewPanTool extends Tool{

	final TrackHandler editor;

	public ViewPanTool(TrackHandler editor){
		super(CursorFactory.getCursor(102));
		this.editor=editor;
	}
	@Override
	public void onPressed(DragController drag){
		editor.refresh(false,false);
	}
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	@Override
	public void onReleased(DragController drag){
		// The release does not call super.onReleased, so only the scroller call runs here.
		jp.lanlanex.framework.input.ViewportScroller.scrollToVisible(editor.canvas, drag);
	}
	
}
