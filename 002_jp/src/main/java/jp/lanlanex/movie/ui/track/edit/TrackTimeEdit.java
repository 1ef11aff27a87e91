/*
 * Changes a track's duration by dragging: a press wraps a size edit in a compound undo edit and
 * records the duration and the starting frame, drags set the new length, and release drops the
 * edit if the duration ended unchanged.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackSizeEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

public class TrackTimeEdit extends TrackEditBase {

	public TrackTimeEdit(TrackPanel trackRowBase){
		super(trackRowBase, CursorFactory.getCursor(1201));
	}

	int startValue;
	int dragOriginX;

	@Override
	public void onPressed(DragController t) {
		CompoundEdit g = new CompoundEdit(MovieStrings.lookup("MOVI-0106"));
		g.addEdit(new TrackSizeEdit(track));

		g.addListener(new EditChangeListener() {
			@Override
			public void stateChanged(final EditChangeEvent e) {
				// undo/redo時にトラックの表示を更新します
				track.getScene().fireTrackEvent(rowBase, track, 1, false);
			}
		});

		pendingEdit = g;
		startValue = track.getDuration();
		dragOriginX = (int)timeline.getTimeline().xToFrame(t.drag.getStartPoint().x);
	}

	@Override
	public void onDragged(DragController t) {
		int d = (int)timeline.getTimeline().xToFrame(t.drag.point.x)-dragOriginX;

		// The duration is the press-time value plus the frame offset, never below 1: a 50-frame
		// track dragged 60 frames left gives -10, which is clamped to 1.
		int newDuration = startValue+d;
		if(newDuration<1)  newDuration = 1; 

		track.setDuration(newDuration);
		track.getScene().fireTrackEvent(rowBase, track, 1, true);
	}


	@Override
	public void onReleased(DragController t) {
		int newDuration = track.getDuration();
		// Leaving pendingEdit null makes getEdit report no edit.
		if(startValue == newDuration){
			pendingEdit = null;
		}else{
			track.getScene().fireTrackEvent(rowBase, track, 1, false);
		}
	}
}
