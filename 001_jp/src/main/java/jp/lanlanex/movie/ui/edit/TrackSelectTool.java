/*
 * Removes one track from the selection when pressed, refreshes the selection and redraws the
 * editor without opening an edit. Two instances match only when they hold equal tracks.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class TrackSelectTool extends Tool{

	final TrackHandler editor;

	IMvTrack track;
	
	public TrackSelectTool(TrackHandler editor, IMvTrack track){
		super(CursorFactory.getCursor(1100));
		this.editor=editor;
		this.track = track;
	}
	
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		// The class check above guarantees the cast.
		return track.equals(((TrackSelectTool)t).track);
	}
	
	@Override
	public void onPressed(jp.lanlanex.framework.input.DragController drag){
		super.onPressed(drag);
		editor.selection.removeTrack(track);
		editor.selection.refresh(0);
		editor.refresh(false,false);
	}
	
}
