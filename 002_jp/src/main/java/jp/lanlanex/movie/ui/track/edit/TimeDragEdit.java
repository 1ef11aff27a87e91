/*
 * Time-drag tool with the default cursor: a press starts a timeline time drag for this track and
 * the drag's row, and the press and each drag step recompute the time position from the pointer.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.ui.swing.cursor.CursorManager;

public class TimeDragEdit extends DragEditBase {

	public TimeDragEdit(TrackRowBase trackRowBase){
		super(trackRowBase, CursorManager.getDefaultCursor());
	}

	@Override
	public void onDragged(ClickTarget t) {
		computeTimeX(t);
	}

	@Override
	public void onPressed(ClickTarget t) {

		timeline.beginTimeDrag(track, t.drag.getRowIndex());
		computeTimeX(t);
	}

	@Override
	public void onReleased(ClickTarget t) {
		computeValueY(t);
	}


}
