/*
 * Swing UndoManager capped at 20 entries that wraps plain edits in CompoundEdit groups and can
 * merge rapid edits with the same presentation name into one group. Every change to the history,
 * and each undo or redo, ends in refresh, which sends a TextEvent to the listeners added through
 * addListener. While compoundMode is set, new edits go into currentCompound and undo, redo and
 * their checks are refused. The selection methods record mementos from selectionHandler into two
 * lists.
 */
package jp.lanlanex.ui.undo;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.CompoundEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;

public class MergingUndoManager extends UndoManager implements HistorySource {
	/** debug = true の場合、動作確認用のログがコンソールに出力されます。<br>
	 */
	private static boolean debug = false;
	static {
		if(debug) System.out.println("#DEBUG MODE : joe.groovy.UndoManager2");
	}

	boolean compoundMode = false;
	CompoundEdit	currentCompound	= null;
	boolean				enabled			= true;

	long lastEditTime = 0;

	UndoableEdit lastEdit = null;

	boolean mergeEnabled = false;
	
	StateManager selectionHandler;
	EventListenerList listeners = new EventListenerList();

	/** 選択状態情報の保持 */
	protected ArrayList undoSelections = new ArrayList();
	protected ArrayList redoSelections = new ArrayList();
	
	public MergingUndoManager() {
		super.setLimit(20);
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit e) {
		// When disabled, the edit is dropped but still reported as accepted.
		if(!enabled) return true;

		if (compoundMode) {
			boolean b = currentCompound.addEdit(e);
			refresh();
			return b;
		}
		// A ready-made CompoundEdit is added as it is and leaves the merge bookkeeping below
		// unchanged.
		if (e instanceof CompoundEdit) {
			boolean b = super.addEdit(e);
			refresh();
			return b;
		}

		boolean ret = false;

		CompoundEdit edit;

		long now = System.currentTimeMillis();
		// Merging needs all three conditions: merging switched on, less than 400 ms since the last
		// plain edit, and a matching presentation name. For example, two edits with the same name
		// 150 ms apart share one group in the history.
		if (mergeEnabled && (now - lastEditTime) < 400 && canMerge(lastEdit, e)) {
			edit = currentCompound;
			ret = edit.addEdit(e);
		} else {
			edit = new CompoundEdit();
			ret = edit.addEdit(e);
			// The returned value is the result of adding the wrapper to the history; the inner
			// addEdit result is overwritten.
			ret = super.addEdit(edit);
		}

		refresh();

		lastEditTime = now;
		currentCompound = edit;
		lastEdit = e;

		return ret;
	}

	private boolean canMerge(UndoableEdit lastEdit, UndoableEdit e) {
		if(lastEdit == null) return true;
		
		String p = this.lastEdit.getPresentationName();

		if(p != null) return p.equals(e.getPresentationName());
		
		return true;
	}

	@Override
	public synchronized boolean canRedo() {
		if (compoundMode)
			return false;
		return super.canRedo();
	}

	@Override
	public synchronized boolean canUndo() {
		if (compoundMode)
			return false;
		return super.canUndo();
	}

	@Override
	public synchronized boolean canUndoOrRedo() {
		if (compoundMode)
			return false;
		return super.canUndoOrRedo();
	}

	@Override
	public synchronized void discardAllEdits() {
		compoundMode = false;
		// Resetting lastEditTime to 0 keeps the next edit outside the 400 ms window, so it cannot
		// merge into a group that is no longer in the history.
		lastEditTime = 0;

		super.discardAllEdits();
		refresh();
	}

	@Override
	public synchronized void redo() throws CannotRedoException {
		if (compoundMode)
			throw new CannotRedoException();
		super.redo();
		refresh();
	}

	@Override
	public synchronized void setLimit(int l) {
		super.setLimit(l);
	}

	@Override
	public synchronized void undo() throws CannotUndoException {
		if (compoundMode)
			throw new CannotUndoException();
		super.undo();
		refresh();
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		super.undoableEditHappened(e);
	}

	@Override
	public synchronized void undoOrRedo() throws CannotRedoException,
		CannotUndoException {
		if (compoundMode)
			throw new CannotRedoException();
		super.undoOrRedo();
		refresh();
	}

	void refresh() {
		fireChanged();
	}

	@Override
	public List getEdits() {
		// Returns the inherited edits vector itself, so callers see, and can change, the live
		// history.
		return edits;
	}

	@Override
	public void addListener(TextEventListener e) {
		listeners.add(TextEventListener.class, e);
	}

	protected void fireChanged() {
		Object[] listenerList = listeners.getListenerList();
		TextEvent ue = new TextEvent(this);
		// The listener array holds class/listener pairs, so the loop steps by two from the end and
		// notifies listeners in reverse order of registration.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			if (listenerList[i] == TextEventListener.class) {
				((TextEventListener) listenerList[i + 1]).onTextEvent(ue);
			}
		}
	}

	public void setMergeEnabled(boolean b) {
		mergeEnabled = b;
	}
	
	public String toString(){		
		return "UndoManager2 : " +
		"/ undoable : " + this.canUndo() +
		" / redoable : " + this.canRedo();
	}
	
	/**
	 * リドゥ時に復元する選択状態を保存します。
	 * 
	 * @param edit 適用対象のUndoableEditオブジェクト
	 * @return 保存した選択状態（選択ハンドラが無い場合は null）
	 */
	public StateMemento saveRedoSelection(UndoableEdit edit){
		// Without a selection handler nothing is recorded and null is returned; saveUndoSelection
		// behaves the same way.
		if(selectionHandler == null) return null;

		StateMemento state = selectionHandler.createMemento(edit);
		redoSelections.add(state);
		return state;
	}
	
	/**
	 * アンドゥ時に復元する選択状態を保存します。
	 * 
	 * @param edit 適用対象のUndoableEditオブジェクト
	 * @return 保存した選択状態（選択ハンドラが無い場合は null）
	 */
	public StateMemento saveUndoSelection(UndoableEdit edit){
		if(selectionHandler == null) return null;
		
		StateMemento state = selectionHandler.createMemento(edit);
		undoSelections.add(state);
		return state;
	}

	
}
