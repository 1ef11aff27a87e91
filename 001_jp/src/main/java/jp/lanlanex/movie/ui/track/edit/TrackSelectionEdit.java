/*
 * Moves track starts by dragging. Without modifier keys a press gathers every selected track and,
 * recursively, all tracks inside groups, removes duplicates and records each start; with any
 * modifier only the pressed track moves. One compound undo edit holds a start edit per gathered
 * track. Drags shift every recorded start by the same frame distance, and release checks only the
 * pressed track's start to decide whether to keep the edit.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.util.ArrayList;

import a.MovieStrings;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.TrackStartEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

/**
 * ドラッグでトラックの開始位置を移動するツール
 */
public class TrackSelectionEdit extends TrackEditTool {

	int startValue;
	int origin;
	TrackOffset[] entries;
	IMvTrack[] tracks;

	public TrackSelectionEdit(TrackPanel t_Pane) {
		super(t_Pane, CursorFactory.getCursor(1200));
		
	}

	@Override
	public void onPressed(DragController e) {
		ArrayList offsets = new ArrayList();
		if(e.currentPointer.isAnyModifierDown() == false){
			// This local array shadows the tracks field, which is filled only after duplicates are
			// removed.
			IMvTrack[] tracks = track.getDoc().getUiSelection().getTracks();
			for (int i = 0; i < tracks.length; i++) {
				collectTracks(tracks[i], offsets);
			}
			// 同じトラックの重複を取り除く
			for (int i = 0; i < offsets.size(); i++) {
				TrackOffset offset1 = (TrackOffset)offsets.get(i);
				// Walking j backward lets entries be removed without skipping unchecked ones, and
				// the first occurrence is kept. Example: selecting group G and its child C gives
				// G, C, C, and the second C is dropped.
				for (int j = offsets.size() -1; j >= i +1; j--){
					TrackOffset offset2 = (TrackOffset)offsets.get(j);
					if(offset1.track == offset2.track){
						offsets.remove(j);
					}
				}
			}
		}
		else{
			offsets.add(new TrackOffset(this, track, track.getStart()));
		}
		entries = (TrackOffset[])offsets.toArray(new TrackOffset[0]);
		// tracks matches entries index by index and is the array passed to the change
		// notifications.
		tracks = new IMvTrack[offsets.size()];
		CompoundEdit ce = new CompoundEdit(
				MovieStrings.lookup("MOVI-0105")
				);
		for (int i = 0; i < entries.length; i++) {
			ce.addEdit(new TrackStartEdit(entries[i].track));
			tracks[i] = entries[i].track;
		}
		ce.addListener(new TrackSelectionListener(this));
		edit = ce;
		startValue = track.getStart();
		origin = (int)timeline.getEditor().xToFrame(e.pressPointer.location.x);
	}
	
	private void collectTracks(IMvTrack track,ArrayList list){
		// A group is added before its children, so nested groups contribute every level below
		// them.
		if(track instanceof MvTrack_Group){
			MvTrack_Group group = (MvTrack_Group)track;
			list.add(new TrackOffset(this, group, group.getStart()));
			IMvTrack[] children = group.getChildren();
			for (int i = 0; i < children.length; i++) {
				collectTracks(children[i], list);
			}
		}
		else{
			list.add(new TrackOffset(this, track, track.getStart()));
		}
	}
	
	@Override
	public void onDragged(DragController e) {
		int diff = (int)timeline.getEditor().xToFrame(e.currentPointer.location.x) -origin;
		
		for (int i = 0; i < entries.length; i++) {
			TrackOffset entry = entries[i];
			// Each start is the press-time start plus diff: press at frame 100, pointer at 112
			// moves a track from 40 to 52.
			entry.track.setStart(entry.offset + diff);
		}
		track.getScene().fireTracksChanged(trackView, tracks, 1, true);
	}

	@Override
	public void onReleased(DragController e) {
		if(startValue == track.getStart()){
			edit = null;
		}
		else{
			track.getScene().fireTracksChanged(trackView, tracks,1,false);
		}
	}
}
