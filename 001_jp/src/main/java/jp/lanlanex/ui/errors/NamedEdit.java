/*
 * An UndoableEdit with a fixed name and undo/redo flags that are set by hand. The class is
 * abstract, so subclasses supply undo and redo. It never absorbs or replaces another edit, so each
 * instance stays a separate history entry. Listeners added with addStateListener receive an
 * EditChangeEvent from fireStateChanged.
 */
package jp.lanlanex.ui.errors;

import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoableEdit;

import a.CoreStrings;

public abstract class NamedEdit
  implements UndoableEdit
{
  protected String name = CoreStrings.lookup("CORE-0268");
  /**
   * Both flags start false, so canUndo and canRedo report false until a subclass or caller sets
   * them.
   */
  protected boolean undoable = false;
  protected boolean redoable = false;

  EventListenerList listenerList = new EventListenerList();

  public NamedEdit(String a_name) {
    this.name = a_name;
  }

  public void setUndoable(boolean a_undoable) {
    this.undoable = a_undoable;
  }
  public void setRedoable(boolean a_redoable) {
    this.redoable = a_redoable;
  }

  @Override
  public boolean canRedo()
  {
    return this.redoable;
  }

  @Override
  public boolean canUndo()
  {
    return this.undoable;
  }

  @Override
  public void die()
  {
    // After die, both canUndo and canRedo report false.
    this.undoable = (this.redoable = false);
  }

  @Override
  public boolean isSignificant()
  {
    return true;
  }

  /**
   * Returning false here and in replaceEdit means no other edit is ever merged into this one.
   */
  @Override
  public boolean addEdit(UndoableEdit anEdit) {
    return false;
  }

  @Override
  public String getPresentationName() {
    return this.name;
  }
  @Override
  public String getRedoPresentationName() {
    return this.name;
  }

  @Override
  public String getUndoPresentationName() {
    return this.name;
  }

  @Override
  public boolean replaceEdit(UndoableEdit anEdit) {
    return false;
  }

  public void addStateListener(EditChangeListener _listener) {
    this.listenerList.add(EditChangeListener.class, _listener);
  }

  protected void fireStateChanged(boolean _redoableUpatated) {
    Object[] _listeners = this.listenerList.getListenerList();

    EditChangeEvent _event = new EditChangeEvent(this, _redoableUpatated);
    // The flag passed in becomes the event's state. Listeners are called from the most recently
    // added to the first.
    for (int i = _listeners.length - 2; i >= 0; i -= 2)
      if (_listeners[i] == EditChangeListener.class)
        ((EditChangeListener)_listeners[(i + 1)]).stateChanged(_event);
  }
}
