/*
 * Undo step for a track's start, duration and internal offset together. The constructor records
 * the old values; the new values are read from the track at the first undo, so the edit must be
 * built before the change and undone only after it. Each redo or undo first reads the current
 * bounds and then applies the other set.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackBoundsEdit extends NamedEdit {

  IMvTrack track;
  int oldPosition, newPosition, oldSize, newSize, oldOffset, newOffset;

  /**
   * Incremented once for each construction.
   */
  static int instances = 0;

  public TrackBoundsEdit(IMvTrack track) {
    super(MovieStrings.lookup("MOVI-0105"));
    this.track = track;
    oldPosition = track.getStart();
    oldSize = track.getDuration();
    oldOffset = track.getInternalOffset();
    // Starts undoable and not redoable, as the change is made after construction.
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
      oldPosition = track.getStart();
      oldSize = track.getDuration();
      oldOffset = track.getInternalOffset();
      // The setters run in the order start, duration, offset, in both redo and undo.
      track.setStart(newPosition);
      track.setDuration(newSize);
      track.setInternalOffset(newOffset);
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
      // Reads the bounds now on the track as the new values, so undo needs no values from the
      // caller.
      newPosition = track.getStart();
      newSize = track.getDuration();
      newOffset = track.getInternalOffset();
      track.setStart(oldPosition);
      track.setDuration(oldSize);
      track.setInternalOffset(oldOffset);
      redoable = true;
      undoable = false;
      fireStateChanged(true);
    } catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }

  @Override
  public void die() {
    super.die();
    this.track = null;
  }
}
