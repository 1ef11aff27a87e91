/*
 * Undoable edit for a track's visible and editable flags, with each side stored as a
 * TrackFlagsSnapshot. The constructor records the before state, so the edit must be built before
 * the flags change. Undo captures the current flags into after and then restores before; redo does
 * the reverse.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackFlagsEdit extends NamedEdit {
	/** トラック */
	IMvTrack track;

	TrackFlagsSnapshot before;
	TrackFlagsSnapshot after;

	public TrackFlagsEdit(IMvTrack track) {
		super(MovieStrings.lookup("MOVI-0114"));
		// The snapshot is taken from the argument before the field is set. after stays null until
		// undo runs.
		this.before = new TrackFlagsSnapshot(this, track);
		this.track = track;
		setUndoable(true);
	}

	@Override
	public void die() {
		super.die();
		track = null;
	}

	@Override
	public void redo() {
		if(!canRedo()) {
			throw new CannotRedoException();
		}
		try {
			before = new TrackFlagsSnapshot(this, track);
			after.restore(track);
			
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
		if(!canUndo()) {
			throw new CannotUndoException();
		}
		try {
			after = new TrackFlagsSnapshot(this, track);
			before.restore(track);
			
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
