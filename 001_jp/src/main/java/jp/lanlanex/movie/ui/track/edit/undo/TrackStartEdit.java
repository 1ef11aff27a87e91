/*
 * Undoable edit of a track's start position. The constructor records the current start as oldStart
 * and must run before the start moves. Undo reads the live start into newStart before restoring
 * oldStart, and redo does the reverse.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackStartEdit extends NamedEdit {
	/** 全インスタンスの数 */
	static int instanceCount = 0;

	/** トラック */
	IMvTrack track;

	/** 値の変更前 */
  int oldStart;

	/** 値の変更後 */
  int newStart;

  public TrackStartEdit(IMvTrack track) {
    // Uses the same label key as the duration and state edits, so all three show the same name.
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    this.oldStart = track.getStart();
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
			track.setStart(newStart);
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
			track.setStart(oldStart);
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
