/*
 * Moves the selection by the whole drag distance. A press marks the editor idle, opens a pending
 * edit and redraws the selected tracks. Each drag step redraws them, and the release moves the
 * selection once through moveBy and redraws with both flags set.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ScrollTool extends Tool{
		
	final TrackHandler editor;

	public ScrollTool(TrackHandler editor) {
		super(CursorFactory.getCursor(105));
		this.editor=editor;
	}

	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	
	@Override
	public void onPressed(DragController drag){

		super.onPressed(drag);
		
		editor.idle = true;
		editor.createPendingEdit();	
		
		editor.refreshTracks(editor.selection.getTracks(), false, false);
	}
	@Override
	public void onReleased(DragController drag){

		super.onReleased(drag);
		// The total scaled offset since the press is used, not a delta, because nothing is moved
		// before the release.
		editor.selection.moveBy(drag.getScaledTotalX(), drag.getScaledTotalY());	
		
		editor.refreshTracks(editor.selection.getTracks(), true,true);
	}
	
	@Override
	public void onDragged(DragController drag){

		super.onDragged(drag);
		editor.refreshTracks(editor.selection.getTracks(), true, false);
	}	
	
}
