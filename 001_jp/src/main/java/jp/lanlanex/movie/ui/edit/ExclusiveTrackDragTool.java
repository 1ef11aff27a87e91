/*
 * Selects exactly one track when pressed, then runs the inherited free-drag behaviour, so only
 * that track moves.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ExclusiveTrackDragTool extends FreeDragTool{
	
	final TrackHandler editor;

	IMvTrack track;
	
	public ExclusiveTrackDragTool(TrackHandler editor, IMvTrack track) {
		super(editor, CursorFactory.getCursor(1100));
		this.editor=editor;
		this.track = track;
	}

	@Override
	public void onPressed(DragController drag){
	
		// Clearing before adding makes the selection exclusive, and refreshing it before
		// super.onPressed means the inherited press refreshes just this track.
		editor.selection.clear();
		editor.selection.addTrack(track);
		editor.selection.refresh(0);
		super.onPressed(drag);
		editor.refresh(false,false);
	}
	
	
}
