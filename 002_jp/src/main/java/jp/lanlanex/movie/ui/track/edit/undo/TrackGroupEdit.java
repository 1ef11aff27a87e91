/*
 * Undo step that puts a track into a group or takes it out. create builds the removal form: redo
 * looks up the track's current index and removes it, and undo adds it back at that index. createAt
 * builds the insertion form at a given index: redo adds the track, and undo removes it after
 * looking up where it now sits. Both forms start redoable.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import i18n.MovieText;

import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class TrackGroupEdit extends BasicUndoableEdit {

  MvTrack_Group group;
  IMvTrack track;
  int index;
  boolean indexed;

  /**
   * Private, so instances come only from create and createAt.
   */
  private TrackGroupEdit(String name) {
    super(name);
  }

  public static TrackGroupEdit create(MvTrack_Group group, IMvTrack track)
  {
    TrackGroupEdit edit = new TrackGroupEdit(MovieText.getText("MOVI-0111"));
    edit.group = group;
    edit.track = track;
    // indexed false picks the removal path in redo and the add-back path in undo.
    edit.indexed = false;
    edit.setRedoable(true);
    return edit;
  }

  public static TrackGroupEdit createAt(MvTrack_Group group, IMvTrack track,
      int index) {
    TrackGroupEdit edit = new TrackGroupEdit(MovieText.getText("MOVI-0112"));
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
    this.group = null;
    this.track = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if(!canRedo()) {
      throw new CannotRedoException();
    }
    try {
      if(indexed) {
        group.addChild(track, index);
      } else {
        // The index is saved so undo can put the track back in the same place; for example, a
        // track at index 2 goes back to index 2.
        index = group.indexOfChild(track);
        group.removeChild(index);
      }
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
      if(indexed) {
        // Looks the position up again, since other changes may have moved the track since
        // insertion.
        index = group.indexOfChild(track);
        group.removeChild(index);
      } else {
        group.addChild(track, index);
      }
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
