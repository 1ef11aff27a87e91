/*
 * Undo step for a track's duration alone. The previous duration is read at construction and the
 * next one at the first undo, so the edit must be built before the resize. Each redo or undo
 * records the current duration before applying the other value.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackSizeEdit extends NamedEdit {

  IMvTrack track;
  int previousValue;
  int nextValue;

  /**
   * Incremented once for each construction.
   */
  static int instances = 0;

  public TrackSizeEdit(IMvTrack track) {
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    this.previousValue = track.getDuration();
    // Starts undoable, because the resize follows construction.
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
      this.previousValue = track.getDuration();
      track.setDuration(nextValue);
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
      // Keeps the resized duration so redo can apply it again.
      this.nextValue = track.getDuration();
      track.setDuration(previousValue);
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
