/*
 * Undo step for one attribute's value. It is given the value from before the change. Undo reads
 * the current value into afterValue before writing back beforeValue, and redo does the reverse, so
 * each direction keeps the state it leaves. A failure in either direction kills the edit and
 * throws.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.MovieStrings;

import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.ui.errors.NamedEdit;
import jp.lanlanex.ui.errors.CloneException;

public class AttrChangeEdit extends NamedEdit {

  IMvAttr attr;
  IMvAttr beforeValue;
  IMvAttr afterValue;

  public AttrChangeEdit(IMvAttr attr, IMvAttr beforeValue) throws CloneException {
    super(MovieStrings.lookup("MOVI-0113"));
    this.attr = attr;
    this.beforeValue = beforeValue;
    // Starts undoable, because it is built after the change has already been made.
    this.setUndoable(true);
  }

  @Override
  public void die() {
    super.die();
    // Drops the attribute reference so a dead edit no longer holds the attribute.
    this.attr = null;
  }

  @Override
  public void redo() throws CannotRedoException {
    if(!canRedo()) {
      throw new CannotRedoException();
    }
    try {
      // Keeps the current value so that a later undo goes back to it.
      beforeValue = (IMvAttr) attr.getValue();
      attr.setValue(afterValue);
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
      afterValue = (IMvAttr) attr.getValue();
      attr.setValue(beforeValue);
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
