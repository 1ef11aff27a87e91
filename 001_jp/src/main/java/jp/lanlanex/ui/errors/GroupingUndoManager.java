/*
 * Records Swing undoable edits on top of UndoManager and wraps each plain edit in a CompoundEdit,
 * so that a burst of edits with the same name can become one undo step. addEdit either records a
 * fresh group or, when merging is on, adds the edit to the last group if the previous edit arrived
 * less than 400 ms earlier with an equal presentation name. Each add, undo, redo and discard calls
 * notifyChanged, which sends a HistoryEvent to every registered HistoryListener. While locked is
 * set, undo and redo are refused and new edits go straight into the current group.
 */
package jp.lanlanex.ui.errors;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.ui.history.event.HistoryEvent;
import jp.lanlanex.ui.history.event.HistoryListener;

public class GroupingUndoManager extends UndoManager
  implements HistorySource
{
  private static boolean m_bDebug = false;
  /**
   * While true, canUndo, canRedo and canUndoOrRedo report false, undo, redo and undoOrRedo throw,
   * and addEdit adds into compoundEdit.
   */
  boolean locked = false;

  /**
   * The group most recently created or extended by addEdit; a merging edit is added to it.
   */
  CompoundEdit compoundEdit = null;
  boolean enabled = true;
  long lastEditTime = 0L;
  UndoableEdit lastEdit = null;
  boolean mergeEnabled = false;

  StateManager factory;
  EventListenerList listenerList = new EventListenerList();

  protected ArrayList undoStates = new ArrayList();
  protected ArrayList redoStates = new ArrayList();

  static {
    if (m_bDebug)
      System.out.println("#DEBUG MODE : joe.groovy.UndoManager2");
  }

  public GroupingUndoManager()
  {
    // Caps the inherited history at 20 entries, which UndoManager enforces by dropping the oldest.
    super.setLimit(20);
  }

  @Override
  public synchronized boolean addEdit(UndoableEdit anEdit)
  {
    // When disabled, an edit is reported as accepted but is neither recorded nor announced.
    if (!this.enabled) {
      return true;
    }

    if (this.locked) {
      boolean _value = this.compoundEdit.addEdit(anEdit);
      notifyChanged();
      return _value;
    }

    // A ready-made group is recorded as it is, without further wrapping, and the merge bookkeeping
    // below stays unchanged.
    if ((anEdit instanceof CompoundEdit)) {
      boolean value = super.addEdit(anEdit);
      notifyChanged();
      return value;
    }

    // The merge window slides. With same-named edits at 1000, 1300 and 1650 ms, each one is
    // compared with the edit just before it, so all three end up in one group.
    long _current = System.currentTimeMillis();

    CompoundEdit _compoundEdit = null;
    boolean value = true;
    // edits of the same name arriving within 400 ms are merged
    if ((this.mergeEnabled) && (_current - this.lastEditTime < 400L) && (isMergeable(this.lastEdit, anEdit))) {
      _compoundEdit = this.compoundEdit;
      value = _compoundEdit.addEdit(anEdit);
    } else {
      // Even a single edit is wrapped, so that later edits can join its group.
      _compoundEdit = new CompoundEdit();
      _compoundEdit.addEdit(anEdit);
      value = super.addEdit(_compoundEdit);
    }

    notifyChanged();

    // These fields are set only after the group decision, so the next call compares itself against
    // this edit.
    this.lastEditTime = _current;
    this.compoundEdit = _compoundEdit;
    this.lastEdit = anEdit;
    return value;
  }

  /**
   * A missing previous edit or a null previous name counts as mergeable; otherwise the two
   * presentation names must be equal.
   */
  private boolean isMergeable(UndoableEdit a_left, UndoableEdit a_right) {
    if (a_left == null)
      return true;
    String _left = this.lastEdit.getPresentationName();
    boolean _right;
    if (_left != null)
      _right = _left.equals(a_right.getPresentationName());
    else {
      _right = true;
    }

    return _right;
  }

  @Override
  public synchronized boolean canRedo() {
    if (this.locked)
      return false;
    return super.canRedo();
  }

  @Override
  public synchronized boolean canUndo() {
    if (this.locked)
      return false;
    return super.canUndo();
  }

  @Override
  public synchronized boolean canUndoOrRedo() {
    if (this.locked)
      return false;
    return super.canUndoOrRedo();
  }

  @Override
  public synchronized void discardAllEdits()
  {
    // Also unlocks and clears the merge state, so the next edit starts a new group.
    this.locked = false;
    this.lastEditTime = 0L;
    this.lastEdit = null;
    super.discardAllEdits();
    notifyChanged();
  }

  @Override
  public synchronized void redo()
  {
    if (this.locked) {
      throw new CannotRedoException();
    }

    super.redo();
    notifyChanged();
  }

  @Override
  public synchronized void setLimit(int limit)
  {
    super.setLimit(limit);
  }

  @Override
  public synchronized void undo()
  {
    if (this.locked) {
      throw new CannotUndoException();
    }

    super.undo();
    notifyChanged();
  }

  @Override
  public void undoableEditHappened(UndoableEditEvent e)
  {
    super.undoableEditHappened(e);
  }

  @Override
  public synchronized void undoOrRedo() {
    if (this.locked) {
      // This refusal throws CannotRedoException even when the call would have undone.
      throw new CannotRedoException();
    }

    super.undoOrRedo();
    notifyChanged();
  }

  void notifyChanged()
  {
    fireChanged();
  }

  @Override
  public List getEdits() {
    // Returns the inherited list itself, so callers read its live contents.
    return this.edits;
  }

  @Override
  public void addHistoryListener(HistoryListener _listener) {
    this.listenerList.add(HistoryListener.class, _listener);
  }

  protected void fireChanged() {
    Object[] _listeners = this.listenerList.getListenerList();

    HistoryEvent _event = new HistoryEvent(this);
    // EventListenerList keeps class/listener pairs in one array; walking it from the end notifies
    // the most recently added listener first.
    for (int i = _listeners.length - 2; i >= 0; i -= 2)
      if (_listeners[i] == HistoryListener.class)
        ((HistoryListener)_listeners[(i + 1)]).historyChanged(_event);
  }

  public void setMergeEnabled(boolean enable) {
    this.mergeEnabled = enable;
  }

  @Override
  public String toString() {
    return "UndoManager2 : / undoable : " + canUndo() + " / redoable : " + canRedo();
  }

  @Override
  public StateMemento addRedoState(UndoableEdit a_edit)
  {
    // Without a StateManager no memento is made and null is returned; mementos are appended in the
    // order they are created.
    if (this.factory == null) {
      return null;
    }
    StateMemento _memento = this.factory.createMemento(a_edit);
    this.redoStates.add(_memento);
    return _memento;
  }

  @Override
  public StateMemento addUndoState(UndoableEdit a_edit) {
    if (this.factory == null) {
      return null;
    }
    StateMemento _memento = this.factory.createMemento(a_edit);
    this.undoStates.add(_memento);
    return _memento;
  }
}
