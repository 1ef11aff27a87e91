/*
 * Undoable edit that restores a track's start, duration and internal offset together; oldEnd and
 * newEnd hold durations, and oldLayer and newLayer hold internal offsets. The constructor captures
 * the three current values, so it must run before any of them change. Undo and redo each read all
 * three live values before writing the stored ones, so the two states swap on every call.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackStateEdit extends NamedEdit {
	/** 全インスタンスの数 */
	static int instanceCount = 0;

	/** トラック */
	IMvTrack track;

	/** 値の変更前 */
  int oldStart, oldEnd, oldLayer;

	/** 値の変更後 */
  int newStart, newEnd, newLayer;

  public TrackStateEdit(IMvTrack track) {
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    this.oldStart = track.getStart();
    this.oldEnd = track.getDuration();
    this.oldLayer = track.getInternalOffset();
    this.undoable = true;
    this.redoable = false;
    instanceCount++;
  }

	@Override
	public void redo() {
		if(!canRedo()) {
			throw new CannotRedoException();
    }
		try {
			oldStart = track.getStart();
			oldEnd = track.getDuration();
			oldLayer = track.getInternalOffset();
			// The setters run in start, duration, offset order in both directions. If one throws,
			// the earlier ones stay applied and the edit is killed.
			track.setStart(newStart);
			track.setDuration(newEnd);
			track.setInternalOffset(newLayer);
			
			undoable = true;
			redoable = false;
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
			newStart = track.getStart();
			newEnd = track.getDuration();
			newLayer = track.getInternalOffset();
			track.setStart(oldStart);
			track.setDuration(oldEnd);
			track.setInternalOffset(oldLayer);
			undoable = false;
			redoable = true;
			fireStateChanged(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			die();
			throw new CannotUndoException();
		}
  }
	
	@Override
	public void die() {
		super.die();
		track = null;
	}
}
