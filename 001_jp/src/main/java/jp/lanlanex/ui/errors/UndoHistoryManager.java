/*
 * Keeps its own linear undo history in an ArrayList with a cursor, position, that counts how many
 * edits are currently applied: entries before it can be undone and entries from it onward can be
 * redone. A new edit cuts off the redo tail and can merge into the last group within a 400 ms
 * window. The list is then trimmed from the front to stay below limit. Undo and redo move the
 * cursor, run the edit and fire a HistoryEvent. They then look up the StateMemento for that same
 * edit object in undoStates or redoStates and restore it through the StateManager.
 */
package jp.lanlanex.ui.errors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.ui.history.event.HistoryEvent;
import jp.lanlanex.ui.history.event.HistoryListener;
import jp.lanlanex.util.DebugUtil;

public class UndoHistoryManager implements HistorySource {
  private static boolean m_bDebug = false;
  CompoundEdit compoundEdit = null;
  boolean enabled = true;
  StateManager factory;
  /**
   * Set on every add, undo and redo; read through getLastEditTime.
   */
  long lastEditTime = 0;
  /**
   * Set only when a plain edit is added; the 400 ms merge window is measured from it.
   */
  long lastMergeTime = 0;
  UndoableEdit lastEdit = null;
  boolean mergeEnabled = false;
  protected int limit = 20;
  protected ArrayList edits = new ArrayList();
  /**
   * Stays between 0 and edits.size(); edits[position - 1] is the next to undo and edits[position]
   * the next to redo.
   */
  protected int position = 0;

  protected ArrayList undoStates = new ArrayList();
  protected ArrayList redoStates = new ArrayList();
  EventListenerList listenerList = new EventListenerList();

  static {
    if (m_bDebug)
      System.out.println("#DEBUG MODE : joe.groovy.UndoManager2");
  }

  public UndoHistoryManager(StateManager a_factory, int a_limit) {
    this.factory = a_factory;
    this.limit = a_limit;
  }

  @Override
  public StateMemento addRedoState(UndoableEdit a_edit) {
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

  /**
   * Keeps fewer than limit entries. With limit 20, the 20th entry makes it drop the oldest,
   * leaving 19, and position moves back by one so it still counts the same applied edits. limit
   * must be at least 1, since with 0 the condition stays true on an empty list.
   */
  private void trimHistory() {
    while (this.edits.size() >= this.limit) {
      this.edits.remove(0);
      this.position -= 1;
    }

    // The memento lists are trimmed by count alone, oldest first.
    while (this.undoStates.size() >= this.limit)
      this.undoStates.remove(0);
    while (this.redoStates.size() >= this.limit)
      this.redoStates.remove(0);
  }

  @Override
  public synchronized boolean addEdit(UndoableEdit anEdit) {
    return addEditToHistory(anEdit);
  }

  /**
   * Returns true in every case, including when disabled, where nothing is recorded.
   */
  public synchronized boolean addEditToHistory(UndoableEdit anEdit) {
    if (!this.enabled) {
      return true;
    }

    this.lastEditTime = System.currentTimeMillis();

    // drop the edits that were undone and can no longer be redone
    for (int i = this.edits.size() - 1; i >= this.position; --i) {
      this.edits.remove(i);
    }

    // A ready-made group is appended whole, and the merge fields keep their old values.
    if ((anEdit instanceof CompoundEdit)) {
      this.edits.add(anEdit);
      this.position += 1;

      trimHistory();
      notifyChanged();
      return true;
    }

    long _current = System.currentTimeMillis();

    CompoundEdit _compoundEdit = null;
    // edits of the same name arriving within 400 ms are merged
    if ((this.mergeEnabled) && (_current - this.lastMergeTime < 400L) && (isMergeable(this.lastEdit, anEdit))) {
      _compoundEdit = this.compoundEdit;
      _compoundEdit.addEdit(anEdit);
      // the group takes the place of the last edit, so the merged edits are undone with it
      if (this.position > 0 && this.edits.get(this.position - 1) == this.lastEdit) this.edits.set(this.position - 1, _compoundEdit);
    } else {
      // The new edit is stored in the list unwrapped; its group lives only in compoundEdit until a
      // merge puts that group into the edit's slot.
      _compoundEdit = new CompoundEdit();
      _compoundEdit.addEdit(anEdit);
      this.edits.add(anEdit);

      this.position += 1;
    }

    trimHistory();
    notifyChanged();

    // Updated after trimming and notification, so the next call measures its window from this
    // edit.
    this.lastMergeTime = _current;
    this.compoundEdit = _compoundEdit;
    this.lastEdit = anEdit;
    return true;
  }

  /**
   * A missing previous edit or a null previous name counts as mergeable; otherwise the names must
   * be equal.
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
    // Defers to the edit just past the cursor, so an edit that reports false blocks redo even
    // though it is present.
    if (this.edits.size() <= this.position) {
      return false;
    }
    UndoableEdit _edit = (UndoableEdit) this.edits.get(this.position);
    return _edit.canRedo();
  }

  @Override
  public synchronized boolean canUndo()
  {
    // Defers to the edit just before the cursor; position 0 means nothing to undo.
    if (this.position - 1 < 0) {
      return false;
    }
    UndoableEdit _edit = (UndoableEdit) this.edits.get(this.position - 1);
    return _edit.canUndo();
  }

  /**
   * Listeners are notified before the memento lists are emptied.
   */
  public synchronized void clearHistory() {
    this.position = 0;
    this.edits.clear();
    notifyChanged();
    this.undoStates.clear();
    this.redoStates.clear();
  }

  public synchronized void clear() {
    clearHistory();
  }

  /**
   * Does nothing when no edit lies past the cursor.
   */
  @Override
  public synchronized void redo() {
    if (this.edits.size() <= this.position) {
      return;
    }

    this.lastEditTime = System.currentTimeMillis();

    // Post-increment: with position 2, edits[2] is redone and position becomes 3.
    UndoableEdit _edit = (UndoableEdit) this.edits.get(this.position++);
    _edit.redo();
    notifyChanged();

    StateMemento _memento = null;
    Iterator i = this.redoStates.iterator();
    StateMemento _stateMemento = null;
    while (i.hasNext())
    {
      _stateMemento = (StateMemento)i.next();
      if (_edit == _stateMemento.getEdit()) {
        _memento = _stateMemento;
        break;
      }
    }
    // A missing memento or factory ends redo quietly, after the edit has already run.
    if ((_memento == null) || (this.factory == null))
      return;
    this.factory.restoreMemento(_memento);
  }

  @Override
  public synchronized void undo()
  {
    if (this.position - 1 < 0) {
      return;
    }

    this.lastEditTime = System.currentTimeMillis();

    // Pre-decrement: with position 3, edits[2] is undone and position becomes 2.
    UndoableEdit _edit = (UndoableEdit) this.edits.get(--this.position);
    _edit.undo();
    notifyChanged();

    StateMemento _memento = null;
    Iterator i = this.undoStates.iterator();
    StateMemento _stateMemento = null;
    while (i.hasNext())
    {
      _stateMemento = (StateMemento)i.next();
      if (_edit == _stateMemento.getEdit()) {
        _memento = _stateMemento;
        break;
      }
    }
    // Unlike redo, a missing undo memento is reported on stderr in developer mode.
    if (this.factory != null)
      if (_memento != null) {
        this.factory.restoreMemento(_memento);
      } else if (DebugUtil.isDeveloperMode())
        System.err.printf("undo selecion state is not set%s\t\t\t\t\t@@MyUndoManager\n", new Object[] { _edit });
  }

  void notifyChanged()
  {
    fireChanged();
  }

  @Override
  public List getEdits() {
    return this.edits;
  }

  @Override
  public void addHistoryListener(HistoryListener _listener) {
    this.listenerList.add(HistoryListener.class, _listener);
  }

  protected void fireChanged() {
    Object[] _listeners = this.listenerList.getListenerList();

    HistoryEvent _event = new HistoryEvent(this);
    for (int i = _listeners.length - 2; i >= 0; i -= 2)
      if (_listeners[i] == HistoryListener.class)
        ((HistoryListener)_listeners[(i + 1)]).historyChanged(_event);
  }

  public void setMergeEnabled(boolean isEnabled) {
    this.mergeEnabled = isEnabled;
  }

  @Override
  public String toString() {
    return "MyUndoManager : / undoable : " + canUndo() + " / redoable : " + canRedo();
  }

  public long getLastEditTime() {
    return this.lastEditTime;
  }
}
