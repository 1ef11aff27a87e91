/*
 * Drags a track's start while its end stays fixed: the duration shrinks by the drag distance and
 * the internal offset grows by it. A press takes a TrackSnapshot and opens an undo edit of the
 * track state. Each drag recomputes from the snapshot, not the current values, and release drops
 * the edit if the start did not move.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackStateEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

/**
 * ドラッグでトラックの開始位置を動かし、長さと内部オフセットを合わせて調整するツール
 */
public class GroupDragEdit extends TrackEditTool {

	int startValue;
	int origin;
	
	TrackSnapshot snapshot;

	public GroupDragEdit(TrackPanel t_Pane) {
		super(t_Pane, CursorFactory.getCursor(1201));
	}
	
	@Override
	public void onPressed(DragController e) {
		snapshot = new TrackSnapshot(this, track);

		CompoundEdit ce = new CompoundEdit(
				MovieStrings.lookup("MOVI-0115")
				);
		ce.addEdit(new TrackStateEdit(track));
		ce.addListener(new GroupDragListener(this));
		
		edit = ce;
		startValue = track.getStart();
		// The press frame is the reference that each drag's frame distance is measured from.
		origin = (int)timeline.getEditor().xToFrame(e.pressPointer.location.x);
	}

	@Override
	public void onDragged(DragController e) {
		int diff = (int)timeline.getEditor().xToFrame(e.currentPointer.location.x) -origin;
		// 長さが負にならないように移動量を抑える
		if(snapshot.length - diff < 1){
			// Example: length 30 and a drag of 40 frames gives diff 29, so the start moves 29 and
			// the duration becomes 1.
			diff = snapshot.length - 1;
		}
		int orgDiff = snapshot.startY + diff;
		// Start plus duration always equals the press-time start plus length, so the right end
		// stays where it was.
		snapshot.track.setStart(snapshot.startX + diff);
		snapshot.track.setDuration(snapshot.length - diff);
		snapshot.track.setInternalOffset(orgDiff);
		
		track.getScene().fireTrackChanged(trackView, track, 1, true);
	}

	@Override
	public void onReleased(DragController e) {
		if(startValue == track.getStart()){
			edit = null;
		}
		else{
			track.getScene().fireTrackChanged(trackView, track,1,false);
		}
	}
}
