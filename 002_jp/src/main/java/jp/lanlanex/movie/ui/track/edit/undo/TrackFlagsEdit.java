/*
 * Undo step for a track's visible and editable flags, built from two FlagsSnapshot objects. The
 * before snapshot is taken at construction; after is filled only by undo, so redo relies on an
 * undo having run first. Each direction takes a new snapshot of the current flags before restoring
 * the other one.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.MovieText;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class TrackFlagsEdit extends BasicUndoableEdit {

  IMvTrack track;
  FlagsSnapshot before;
  FlagsSnapshot after;

  public TrackFlagsEdit(IMvTrack track) {
    super(MovieText.getText("MOVI-0114"));
    this.before = new FlagsSnapshot(this, track);
    this.track = track;
    this.setUndoable(true);
  }

  @Override
  public void die() {
    super.die();
    this.track = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if(!canRedo()) {
      throw new CannotRedoException();
    }
    try {
      // Takes a new snapshot of the current flags as before, so a later undo goes back to them.
      before = new FlagsSnapshot(this, track);
      after.restore(track);
      this.redoable = false;
      this.undoable = true;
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
      // Takes a snapshot of the flags the caller set, to be restored by redo.
      after = new FlagsSnapshot(this, track);
      before.restore(track);
      this.redoable = true;
      this.undoable = false;
      fireStateChanged(true);
    } catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotRedoException();
    }
  }
}
