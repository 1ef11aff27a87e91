/*
 * Undo step that switches a track's name between two values given by the caller. It reads nothing
 * from the track: redo always writes newName and undo always writes oldName. It starts redoable.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.errors.NamedEdit;

public class TrackNameEdit extends NamedEdit {

  IMvTrack track;
  String oldName;
  String newName;

  public TrackNameEdit(IMvTrack track, String oldName, String newName) {
    super(MovieStrings.lookup("MOVI-0073"));
    this.track = track;
    this.oldName = oldName;
    this.newName = newName;
    // Redoable at the start, so the first step the guards allow can apply newName.
    this.setRedoable(true);
  }

  @Override
  public void die() {
    super.die();
    this.track = null;
    this.oldName = null;
    // Clears both names along with the track reference.
    this.newName = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if(!canRedo()) {
      throw new CannotRedoException();
    }
    try {
      track.setName(newName);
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
      // Writes back the name passed in, even if the track was renamed in some other way since.
      track.setName(oldName);
      this.redoable = true;
      this.undoable = false;
      fireStateChanged(true);
    } catch(Exception e) {
      e.printStackTrace();
      die();
      throw new CannotUndoException();
    }
  }

}
