/*
 * A free drag that first points the timeline at one track index. On press it opens a pending edit
 * and resets the timeline state to the same position and ranges with this index. It then fires a
 * change and continues with the inherited free-drag press. Release and drag steps only pass to the
 * inherited behaviour.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class IndexedTrackDragTool extends FreeDragTool{
	
	final TrackHandler editor;

	int trackIndex;
	IMvTrack track;
	
	public IndexedTrackDragTool(TrackHandler editor, int index, IMvTrack track) {
		super(editor, CursorFactory.getCursor(100));
		this.editor=editor;
		this.trackIndex = index;
		this.track = track;
	}

	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		// The class check above guarantees the cast, so two instances match only when they hold
		// equal tracks.
		return track.equals(((IndexedTrackDragTool)t).track);
	}
	
	@Override
	public void onPressed(DragController drag){
		editor.createPendingEdit();
		// Only the track index changes here; the position and ranges are read back from the
		// timeline and passed in unchanged.
		editor.timeline.setState(editor.timeline.getPos(), trackIndex, editor.timeline.getRanges());
		editor.timeline.fireChanged(0);
		super.onPressed(drag);
	}
	@Override
	public void onReleased(DragController _drag){
		super.onReleased(_drag);
	}
	@Override
	public void onDragged(DragController _drag){
		super.onDragged(_drag);
	}
	
}
