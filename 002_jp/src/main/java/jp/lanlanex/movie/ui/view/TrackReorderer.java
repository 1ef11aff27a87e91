/*
 * Moves the selected tracks within their parent groups to the top, to the bottom, or one step up
 * or down. collectGroups puts the selection into one bucket per parent group and sorts each bucket
 * by current index. Each command then gives every track a targetIndex. commit turns each pair into
 * a TrackMoveEdit, applies it at once in array order, and gathers all of them into one group edit
 * registered with the undo manager. Because the moves run one after another, the array order each
 * command leaves behind matters.
 */
package jp.lanlanex.movie.ui.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.util.ArrayUtil;

/** コンテナ内でのトラックの順番の入れ替えを処理する.
 */
class TrackReorderer {
	
	MovieView view;
	
	public TrackReorderer(MovieView view) {
		this.view = view;
	}

	/** 選択しているトラックをコンテナの最初まで移動 */
	void toFirst()
	{
		HashMap groups = this.collectGroups();

		Iterator itr = groups.values().iterator();
		while( itr.hasNext() ) {
			TrackPosition tt[] = (TrackPosition[]) itr.next();
			// The array is sorted in ascending order, so the targets are 0, 1, 2 and so on. Moving
			// the tracks in that order leaves the original index of each later track still valid.
			int index = 0;
			for(int i = 0; i < tt.length; i++) {
				tt[i].targetIndex = index++;
			}
		}
		
		this.commit(groups);
	}
	
	/** 選択しているトラックをコンテナの最後まで移動 */
	void toLast()
	{
		HashMap groups = this.collectGroups();

		Iterator itr = groups.values().iterator();
		while( itr.hasNext() ) {
			TrackPosition tt[] = (TrackPosition[]) itr.next();
			// Targets count down from the last child index; for example, with 6 children and
			// tracks at 1 and 3, track 3 targets 5 and track 1 targets 4.
			int index = tt[0].group.getChildCount() - 1;
			for(int i = tt.length - 1; i >= 0; i--) {
				tt[i].targetIndex = index--;
			}
			// The array is reversed so the lowest track moves first; moving 3 to 5 leaves track 1
			// in place, and then 1 moves to 4.
			ArrayUtil.reverse(tt);
		}

		this.commit(groups);
	}
	
	/** 選択しているトラックを上に順次移動 */
	void stepUp()
	{
		HashMap groups = this.collectGroups();
		
		Iterator itr = groups.values().iterator();
		while( itr.hasNext() ) {
			TrackPosition tt[] = (TrackPosition[]) itr.next();
			for(int i = 0; i < tt.length; i++) {
				// A track at 0 stays at 0, and a track whose slot above was just taken keeps its
				// index; for example, indices 0, 1, 3 give targets 0, 1, 2.
				int tidx = tt[i].originalIndex - 1;
				if(tidx < 0)
					tidx = 0;
				else {
					// 同じIndexが重複しないように位置を調整する.
					if(i > 0 && tt[i-1].targetIndex == tidx)
						tidx = tt[i].originalIndex;
				}
				tt[i].targetIndex = tidx;
			}
		}

		this.commit(groups);
	}

	/** 選択しているトラックを下に順次移動 */
	void stepDown()
	{
		HashMap groups = this.collectGroups();
		
		Iterator itr = groups.values().iterator();
		while( itr.hasNext() ) {
			TrackPosition tt[] = (TrackPosition[]) itr.next();
			int ocnt = tt[0].group.getChildCount();
			// This mirrors stepUp, scanning from the bottom; for example, with 5 children and
			// tracks at 1, 3, 4, the targets are 2, 3, 4.
			for(int i = tt.length - 1; i >= 0; i--) {
				int tidx = tt[i].originalIndex + 1;
				if(tidx >= ocnt)
					tidx = ocnt - 1;
				else {
					// 同じIndexが重複しないように位置を調整する.
					if(i < tt.length - 1 && tt[i+1].targetIndex == tidx)
						tidx = tt[i].originalIndex;
				}
				tt[i].targetIndex = tidx;
			}
			// The array is reversed so commit handles the lowest track first.
			ArrayUtil.reverse(tt);
		}

		this.commit(groups);
	}

	private void commit(HashMap groups)
	{
		GroupUndoableEdit guedit = new GroupUndoableEdit();
		Iterator itr = groups.values().iterator();
		while( itr.hasNext() ) {
			TrackPosition tt[] = (TrackPosition[]) itr.next();
			for(int i = 0; i < tt.length; i++) {
				TrackPosition tp = tt[i];
				TrackMoveEdit edit =
					new TrackMoveEdit(this, tp.group, tp.track,
							tp.originalIndex, tp.targetIndex);
				edit.setRedoable(true);
				// Each move runs as soon as it is built, so the originalIndex of the next pair
				// must still describe the group as it is now.
				edit.redo();
				guedit.addEdit(edit);
			}
		}
		guedit.addListener(new UndoEditListener() {
			@Override
			public void onStateChanged(UndoStateEvent e) {
				view.refresh();
			}
		});
		
		view.doc.getUndoManager().addEdit(guedit);
		// Nothing runs between beginUpdate and endUpdate here, and the selection is left as it
		// was.
		view.doc.getUndoManager().beginUpdate(guedit);
		view.doc.getUndoManager().endUpdate(guedit);
	}

	private HashMap collectGroups()
	{
		HashMap trackGroup = new HashMap();
		IMvTrack[] tracks = view.selection.getTracks();
		for(int i = 0; i < tracks.length; i++) {
			IMvTrack track = tracks[i];
			MvTrack_Group group = track.getParentGroup();
			ArrayList list = (ArrayList) trackGroup.get(group);
			if(list == null) {
				list = new ArrayList();
				trackGroup.put(group, list);
			}
			list.add(new TrackPosition(this,
					group, track, group.indexOfChild(track)));
		}
		
		HashMap groups = new HashMap();
		Iterator itr = trackGroup.keySet().iterator();
		while( itr.hasNext() ) {
			MvTrack_Group group = (MvTrack_Group) itr.next();
			ArrayList list = (ArrayList) trackGroup.get(group);
			// Sorting uses TrackPosition.compareTo, and the target assignments above depend on the
			// ascending order it produces.
			Collections.sort(list);

			TrackPosition[] tt = (TrackPosition[]) list
					.toArray(new TrackPosition[list.size()]);
			groups.put(group, tt);
		}
		return groups;
	}

	final void refreshView() {
		this.view.refresh();
	}
	
}
