/*
 * Adds coordinate helpers for drag tools: each reads the controller's current drag point and asks
 * the timeline to convert it, returning the result without storing it.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Cursor;

import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class DragEditBase extends TrackEditBase {


	public DragEditBase(TrackPanel trackRowBase, Cursor cursor) {
		super(trackRowBase, cursor);
	}

	@Override
	public UndoableEdit getEdit() {
		return pendingEdit;
	}

	protected float computeTimeX(DragController t){
		int currTrackID = this.rowBase.getDepth();
		int currAttrID = t.drag.getRowIndex();
		return timeline.toTimeX(t.drag.point, currTrackID, currAttrID);
	}

	protected float computeValueX(DragController t){
		// Both value helpers turn the drag's value region into an index through the timeline's
		// coordinates, then convert the current point against that index.
		Region startP = t.drag.getValuePoint();
		int vc = timeline.getCoordinates().toIndex(startP);
		return timeline.toValueX(t.drag.point, vc);
	}

	protected float computeValueY(DragController t){
		Region startP = t.drag.getValuePoint();
		int vc = timeline.getCoordinates().toIndex(startP);
		return timeline.toValueY(t.drag.point, vc);
	}
}
