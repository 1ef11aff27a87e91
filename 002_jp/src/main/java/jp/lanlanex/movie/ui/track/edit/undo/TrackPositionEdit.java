/*
 * Undo step for a track's start alone. The previous start is read at construction and the next
 * start at the first undo, so the edit must be built before the move. Each redo or undo records
 * the current start before applying the other value.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackPositionEdit extends NamedEdit {

  IMvTrack track;
  int previousPosition;
  int nextPosition;

  /**
   * Incremented once for each construction.
   */
  static int instances = 0;

  public TrackPositionEdit(IMvTrack track) {
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    this.previousPosition = track.getStart();
    // Starts undoable, because the move follows construction.
    undoable = true;
    redoable = false;
    instances++;
  }

  @Override
  public void redo() throws CannotRedoException {
    if(!canRedo()) {
      throw new CannotRedoException();
    }
    try {
      this.previousPosition = track.getStart();
      track.setStart(nextPosition);
      undoable = true;
      redoable = false;
      fireStateChanged(false);
    } catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    if(!canUndo()) {
      throw new CannotUndoException();
    }
    try {
      // Keeps the moved start so redo can apply it again.
      this.nextPosition = track.getStart();
      track.setStart(previousPosition);
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    } catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

  @Override
  public void die() {
    super.die();
    this.track = null;
  }
}
