/*
 * Position tool with the default cursor: a press selects the track, extending the selection with
 * Shift, and records the current position; drags record the right position and the release the
 * left one.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class EditMenuItem extends TrackPositionTool {
	
	public EditMenuItem(TrackPanel t_Pane) {
		super(t_Pane,CursorFactory.getDefaultCursor());
	}

	@Override
	public void onReleased(DragController e) {
		getLeftPos(e);
	}

	@Override
	public void onPressed(DragController e) {
		timeline.selectTrack(track,e.currentPointer.isShiftDown());
		getCurrentPos(e);
	}

	@Override
	public void onDragged(DragController e) {
		getRightPos(e);
	}
}
