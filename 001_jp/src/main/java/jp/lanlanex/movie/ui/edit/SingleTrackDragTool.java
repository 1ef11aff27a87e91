/*
 * Adds one track to the current selection, keeping what was already selected, then runs the
 * inherited free-drag behaviour.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.movie.track.IMvTrack;

class SingleTrackDragTool extends FreeDragTool{
	
	final TrackHandler editor;

	IMvTrack track;
	
	public SingleTrackDragTool(TrackHandler editor, IMvTrack track) {
		super(editor);
		this.editor=editor;
		this.track = track;
	}

	@Override
	public void onPressed(jp.lanlanex.framework.input.DragController drag){					
		// Refreshing the selection before super.onPressed lets the inherited press include the
		// added track.
		editor.selection.addTrack(track);
		editor.selection.refresh(0);
		super.onPressed(drag);
		editor.refresh(false,false);
	}
	
}
