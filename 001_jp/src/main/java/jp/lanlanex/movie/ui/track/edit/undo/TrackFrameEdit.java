/*
 * Undoable edit of a track's duration. The constructor keeps the current duration as oldFrame, so
 * it has to run before the duration changes. newFrame is only known once undo reads it back from
 * the track. Each direction reads the live value before writing the stored one, so alternating
 * undo and redo swaps the two values.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackFrameEdit extends NamedEdit {
	/** 全インスタンスの数 */
	static int instanceCount = 0;

	/** トラック */
	IMvTrack track;

	/** 値の変更前 */
  int oldFrame;

	/** 値の変更後 */
  int newFrame;

  public TrackFrameEdit(IMvTrack track) {
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    this.oldFrame = track.getDuration();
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
			// The value is re-read here rather than kept, so oldFrame is whatever the track held
			// when redo ran.
			oldFrame = track.getDuration();
			track.setDuration(newFrame);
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
			newFrame = track.getDuration();
			track.setDuration(oldFrame);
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
