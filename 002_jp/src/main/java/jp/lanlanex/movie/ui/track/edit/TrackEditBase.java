/*
 * Base for track-row mouse tools: the constructor caches the row, its timeline and its track for
 * subclasses, and pendingEdit holds the undoable edit a gesture built, or null when there is
 * nothing to undo.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Cursor;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.track.TrackRowBase;

public class TrackEditBase extends CursorTool {


	protected UndoableEdit pendingEdit = null;

	TimelineController timeline;
	IMvTrack track;
	TrackRowBase rowBase;

	public UndoableEdit getEdit() {
		return pendingEdit;
	}

	public TrackEditBase(TrackRowBase trackRowBase, Cursor cursor){
		super(cursor);

		rowBase = trackRowBase;
		timeline = trackRowBase.getTimeline();
		track = trackRowBase.getTrack();
	}
}
