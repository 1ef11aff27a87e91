/*
 * Moves tracks in time by dragging. A press collects the tracks to move with their start frames,
 * wraps one position edit per track in a compound undo edit and records the drag's starting frame.
 * Each drag step shifts every collected track by the same frame offset, and release discards the
 * edit when the pressed track ended where it began.
 */
package jp.lanlanex.movie.ui.track.edit;

import a.MovieStrings;

import java.util.ArrayList;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackPositionEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

public class TrackMoveEdit extends TrackEditBase {


	public TrackMoveEdit(TrackPanel trackRowBase){
		super(trackRowBase, CursorFactory.getCursor(1200));
	}

	int startTime;


	int dragOriginX;


	TrackStartEntry[] movedEntries;
	IMvTrack[] movedTracks;

	@Override
	public void onPressed(DragController t) {
		ArrayList entries = new ArrayList();

		// Without multi-select, every selected track is gathered, with groups expanded to all
		// their descendants; with multi-select, only this track moves.
		if (!t.drag.isMultiSelect()) {
			IMvTrack[] tracks = track.getDoc().getSelection().getTracks();		
			for (int i=0; i<tracks.length; i++) collectTracks(tracks[i], entries);
			for (int i=0; i<entries.size(); i++) {
				TrackStartEntry e1= (TrackStartEntry) entries.get(i);
				// Scanning from the end removes later duplicates and keeps the first entry; a
				// group selected together with its child would otherwise list the child twice and
				// add two position edits for it.
				for (int ii=entries.size()-1; ii>=i+1; ii--) {
					TrackStartEntry e2 = (TrackStartEntry)entries.get(ii);
					if (e1.track==e2.track) entries.remove(ii);
				}
			}
		}else {
			entries.add(new TrackStartEntry(this, this.track, this.track.getStart()));
		}
		this.movedEntries =
			(TrackStartEntry[]) entries.toArray(new TrackStartEntry[]{});

		movedTracks = new IMvTrack[entries.size()];

		CompoundEdit g = new CompoundEdit(MovieStrings.lookup("MOVI-0105"));
		for (int i=0; i<movedEntries.length; i++) {
			g.addEdit(new TrackPositionEdit(movedEntries[i].track));
			movedTracks[i] = movedEntries[i].track;
		}

		g.addListener(new EditChangeListener() {
			@Override
			public void stateChanged(final EditChangeEvent e) {
				// undo/redo時にトラックの表示を更新します
				track.getScene().fireTrackEvent(rowBase, track, 1, false);
			}
		});

		pendingEdit = g;
		startTime = track.getStart();
		// Converted to a frame, so drag offsets are measured in frames rather than pixels.
		dragOriginX = (int)timeline.getTimeline().xToFrame(t.drag.getStartPoint().x);
	}

	private void collectTracks(IMvTrack t, ArrayList collectedTracks) {
		if (t instanceof MvTrack_Group) {
			MvTrack_Group g = (MvTrack_Group)t;
			collectedTracks.add(new TrackStartEntry(this, g, g.getStart()));
			IMvTrack[] ch = g.getChildren();
			for (int i=0; i<ch.length; i++) {
				collectTracks(ch[i], collectedTracks);
			}
			return;
		}

		collectedTracks.add(new TrackStartEntry(this, t, t.getStart()));
	}

	@Override
	public void onDragged(DragController t) {

		// Offsets are taken from the press positions, not accumulated: with the drag begun at
		// frame 100 and the pointer now at frame 130, a track that started at 40 moves to 70.
		int d = (int)timeline.getTimeline().xToFrame(t.drag.point.x)-dragOriginX;
		for (int i=0;i<movedEntries.length; i++) {
			TrackStartEntry e = movedEntries[i];
			e.track.setStart(e.startFrame+d);
		}

		track.getScene().fireTracksEvent(rowBase,
				movedTracks, 1,true);

	}

	@Override
	public void onReleased(DragController t) {
		int newStart = track.getStart();
		// Only the pressed track is compared, so an unchanged start there clears the edit.
		if(startTime == newStart){
			pendingEdit = null;
		}else{
			track.getScene().fireTracksEvent(rowBase,
					movedTracks, 1,false);
		}

	}
}
