/*
 * Undoable insertion or removal of a track in a track group, built through one of two factories;
 * indexed records which one was used. Both factories only mark the edit redoable, so the change
 * itself is made by the first redo. For an insertion, redo inserts at the given index and undo
 * removes the track from wherever it now sits. For a removal, redo looks the track up and removes
 * it, and undo reinserts it at the index found then.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;

/**
 * トラックグループに対する編集。
 */
public class TrackGroupEdit extends jp.lanlanex.ui.errors.NamedEdit {
	
	/** 操作対象のトラックグループ */
	MvTrack_Group group;
	/** 操作対象のトラック */
	IMvTrack track;
	/** 操作対象のトラックのインデックス */
	int index;
	/** インデックス指定があるか */
	boolean indexed;

	/**
	 * Private, so every edit comes from removeTrack or addTrackAt, which set indexed.
	 */
	private TrackGroupEdit(String name) {
		super(name);
	}
	
	/**
	 * トラックを削除するための編集。
	 */
	public static TrackGroupEdit removeTrack( MvTrack_Group group, IMvTrack track ){
		TrackGroupEdit edit = 
			new TrackGroupEdit(MovieStrings.lookup("MOVI-0111"));
		edit.group = group;
		edit.track = track;
		edit.indexed = false;
		edit.setRedoable(true);
		return edit;
	}

	/**
	 * トラックを追加するための編集。
	 */
	public static TrackGroupEdit addTrackAt( MvTrack_Group group, IMvTrack track, int index ){
		TrackGroupEdit edit = 
			new TrackGroupEdit(MovieStrings.lookup("MOVI-0112"));
		edit.group = group;
		edit.track = track;
		edit.index = index;
		edit.indexed = true;
		edit.setRedoable(true);
		return edit;
	}
	
	@Override
	public void die() {
		super.die();
		group = null;
		track = null;
	}

	@Override
	public void redo() {
		if(!canRedo()) throw new CannotRedoException();
		
		try {
			if (indexed) group.insertChild(track, index);
			else {
				// The index returned here is kept in the field and passed to insertChild by undo,
				// putting the track back in the slot it left.
				index = group.indexOfChild(track);
				group.removeChild(index);
			}
			redoable = false;
			undoable = true;
			fireStateChanged(false);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotRedoException();
		}
	}

	@Override
	public void undo() {
		if(!canUndo()) throw new CannotUndoException();
		try {
			if (indexed) {
				// The index is looked up again rather than reusing the stored one, since the
				// track's position may have changed after the insertion.
				index = group.indexOfChild(track);
				group.removeChild(index);
			}
			else group.insertChild(track, index);
			redoable = true;
			undoable = false;
			fireStateChanged(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
	}

}
