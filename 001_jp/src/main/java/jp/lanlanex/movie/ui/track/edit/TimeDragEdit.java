/*
 * Changes a track's duration by dragging. A press opens an undo edit of the track's frames and
 * stores the press-time duration and pointer frame. Each drag sets the duration to that stored
 * value plus the frame distance, never below 1, and release discards the edit when the duration
 * ended unchanged.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackFrameEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

/**
 * ドラッグでトラックの長さを変更するツール
 */
public class TimeDragEdit extends TrackEditTool {

	int startValue;
	int origin;

	public TimeDragEdit(TrackPanel t_Pane) {
		super(t_Pane, CursorFactory.getCursor(1201));
	}
	
	@Override
	public void onPressed(DragController e) {
		CompoundEdit ce = new CompoundEdit(
				MovieStrings.lookup("MOVI-0106")
				);
		ce.addEdit(new TrackFrameEdit(track));
		ce.addListener(new TimeDragListener(this));
		
		edit = ce;
		startValue = track.getDuration();
		origin = (int)timeline.getEditor().xToFrame(e.pressPointer.location.x);
	}

	@Override
	public void onDragged(DragController e) {
		int diff = (int)timeline.getEditor().xToFrame(e.currentPointer.location.x) -origin;
		int value = startValue +diff;
		// Example: duration 50 with a press at frame 200 gives 20 at pointer frame 170; at 140 it
		// gives -10, raised to 1.
		if(value < 1){
			value = 1;
		}
		track.setDuration(value);
		
		track.getScene().fireTrackChanged(trackView, track, 1, true);
	}

	@Override
	public void onReleased(DragController e) {
		// An unchanged duration drops the pending edit; otherwise the scene is notified with
		// false, unlike a drag step's true.
		if(startValue == track.getDuration()){
			edit = null;
		}
		else{
			track.getScene().fireTrackChanged(trackView, track,1,false);
		}
	}
}
