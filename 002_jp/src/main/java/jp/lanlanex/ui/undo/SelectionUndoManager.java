/*
 * Undo history kept in its own list with a cursor: entries before index can be undone, and entries
 * from index on can be redone. recordEdit drops the redo tail, appends or merges the new edit,
 * trims to the limit and notifies TextEventListeners. undo and redo move the cursor, run the edit
 * and notify, then look up a selection memento saved for that exact edit object and pass it to the
 * selection handler. Merging uses a 400 ms window timed by lastMergeTime plus a presentation-name
 * match.
 */
package jp.lanlanex.ui.undo;
import jp.lanlanex.ui.errors.HistorySource;
import jp.lanlanex.ui.errors.CompoundEdit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;
import jp.lanlanex.util.DebugUtil;

/**
 * 選択状態の復元を伴うUndo履歴の管理
 */

public class SelectionUndoManager implements HistorySource{
	/** debug = true の場合、動作確認用のログがコンソールに出力されます。<br> */
	private static boolean debug = false;

	static {
		if(debug) System.out.println("#DEBUG MODE : joe.groovy.UndoManager2");
	}
	
	
	CompoundEdit	currentCompound	= null;
	boolean				enabled			= true;
	StateManager selectionHandler;
	
	long lastEditTime = 0;
	/**
	 * Set only when a plain edit is recorded, so undo and redo, which update lastEditTime, leave
	 * the merge window alone.
	 */
	long lastMergeTime = 0;
	UndoableEdit lastEdit = null;
	boolean mergeEnabled = false;

	protected int limit = 20;

	/** List of undoable edits. */
	protected ArrayList edits = new ArrayList();
	/** Pointer to the current edit. */
	protected int index = 0;
	/** 選択状態情報の保持 */
	protected ArrayList undoSelections = new ArrayList();
	protected ArrayList redoSelections = new ArrayList();
	
	EventListenerList listeners = new EventListenerList();
	
	public SelectionUndoManager() {
		
	}
	
	public SelectionUndoManager(StateManager selectionHandler, int limit){
		this.selectionHandler = selectionHandler;
		this.limit = limit;
	}
	
	/**
	 * リドゥ時に復元する選択状態を保存します。
	 * 
	 * @param edit 適用対象のUndoableEditオブジェクト
	 * @return 保存した選択状態（選択ハンドラが無い場合は null）
	 */
	public StateMemento saveRedoSelection(UndoableEdit edit) {
		if (selectionHandler == null)
			return null;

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
	public StateMemento saveUndoSelection(UndoableEdit edit) {
		if (selectionHandler == null)
			return null;

		StateMemento state = selectionHandler.createMemento(edit);
		undoSelections.add(state);
		return state;
	}
	
	private void trimHistory(){
		// Because the test is >=, a limit of 20 leaves at most 19 edits after a trim. index drops
		// with each removal, so it still points just past the last undoable entry.
		while(edits.size() >= limit){
			edits.remove(0);
			index--;
		}
		
		// Selection lists are capped by count alone, oldest first, without regard to which edits
		// are still held.
		while(undoSelections.size() >= limit){
			undoSelections.remove(0);
		}
		while(redoSelections.size() >= limit){
			redoSelections.remove(0);
		}
	}
	
	/**
	 * @return 常に true
	 */
	public synchronized boolean addEdit(UndoableEdit edit) {
		return recordEdit(edit);
	}
	
	/**
	 * Editを履歴に追加する。未実施（リドゥ待ち）のEditは破棄される。
	 * @param edit new UndoableEdit
	 * @return 常に true
	 */
	public synchronized boolean recordEdit(UndoableEdit edit) {
		
		if(!enabled) return true;
		
		lastEditTime = System.currentTimeMillis();
		
		// currently undone edits being trashed
		for (int i = edits.size() - 1; i >= index; i--) {
			edits.remove(i);
		}
		
		CompoundEdit groupEdit;
		
		// A ready-made CompoundEdit is stored as it is and leaves currentCompound, lastEdit and
		// lastMergeTime unchanged.
		if(edit instanceof CompoundEdit) {
			edits.add(edit);
			index++;
			
			trimHistory();
			notifyChanged();
			
			return true;
		}else {
			boolean appended = false;
			
			long now = System.currentTimeMillis();
			
			if (!mergeEnabled || (now - lastMergeTime) >= 400 || 
						!canMerge(lastEdit, edit)) {
				
				groupEdit = new CompoundEdit();
				
				groupEdit.addEdit(edit);
				// The list holds the edit itself, so its saved selections are found by identity. A
				// following edit that merges puts the group in its place.
				edits.add(edit);
				
				index++;
			}else {
				groupEdit = currentCompound;
				// Merged edits go into that group, which takes the place of the last edit in the
				// list, so they are undone and redone with it.
				groupEdit.addEdit(edit);
				// The slot is replaced only on the first merge; afterwards it already holds the
				// group, so later merged edits just join the group.
				if (index > 0 && edits.get(index - 1) == lastEdit) edits.set(index - 1, groupEdit);
				appended = true;
			}
			
			trimHistory();
			notifyChanged();
			
			appended = true;
			
			lastMergeTime = now;
			currentCompound = groupEdit;
			lastEdit = edit;
			
			return appended;
		}
	}

	private boolean canMerge(UndoableEdit lastEdit, UndoableEdit e) {
		if(lastEdit == null) return true;
		
		String p = this.lastEdit.getPresentationName();
		
		if(p != null) return p.equals(e.getPresentationName());
		
		return true;
	}

	public synchronized boolean canRedo() {
		if (edits.size() <= index)
			return false;
		// Past the cursor check, the stored edit's own canRedo decides; canUndo works the same
		// way.
		return ((UndoableEdit) edits.get(index)).canRedo();
	}

	public synchronized boolean canUndo() {
		if (index - 1 < 0)
			return false;
		return ((UndoableEdit) edits.get(index - 1)).canUndo();
	}

	public synchronized void clear() {
		index = 0;
		edits.clear();
		// Listeners are notified before the selection lists are emptied.
		notifyChanged();
		
		undoSelections.clear();
		redoSelections.clear();
	}

	public synchronized void reset() {
		clear();
	}
	
	public synchronized void redo() throws CannotRedoException {
		// With nothing to redo, this returns quietly instead of throwing; undo does the same at
		// the start of the list.
		if (edits.size() <= index)
			return;
		
		lastEditTime = System.currentTimeMillis();
		
		UndoableEdit edit = (UndoableEdit) edits.get(index++);
		edit.redo();
		
		notifyChanged();
		
		StateMemento state = null;
		
		// Mementos are matched by identity with the edit just redone and the first match wins;
		// with no match the selection is left as it is.
		for(StateMemento s : (ArrayList<StateMemento>)redoSelections){
			if(edit == s.getEdit()){
				state = s;
				break;
			}
		}
		
		if(state != null && selectionHandler != null){
			selectionHandler.restoreMemento(state);
		}
	}
	
	public synchronized void undo() throws CannotUndoException{
		if(index - 1 < 0) return;

		lastEditTime = System.currentTimeMillis();

		UndoableEdit edit = (UndoableEdit) edits.get(--index);
		
		edit.undo();
		notifyChanged();
		
		StateMemento state = null;
		
		for(StateMemento s : (ArrayList<StateMemento>)undoSelections){
			if(edit == s.getEdit()){
				state = s;
				break;
			}
		}
		
		// A missing memento is reported only when a selection handler exists, and only in
		// developer mode.
		if(selectionHandler != null){
			if(state != null){
				selectionHandler.restoreMemento(state);
			}else
				if(DebugUtil.isDeveloperMode()) System.err.printf("undo selecion state is not set" + "%s\t\t\t\t\t@@MyUndoManager\n", edit);
		}
	}

	void notifyChanged(){
		fireStateChanged();
	}

	public List getEdits() {
		// The live list is returned, so changes made through it bypass the index bookkeeping.
		return edits;
	}

	
	public void addListener(TextEventListener e) {
		listeners.add(TextEventListener.class, e);
	}
	
	protected void fireStateChanged() {
		
		Object[] listenerList = listeners.getListenerList();
		TextEvent ue = new TextEvent(this);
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
		return "MyUndoManager : " +
		"/ undoable : " + this.canUndo() +
		" / redoable : " + this.canRedo();
	}

	public long getLastEditTime() {
		// Updated by recordEdit and by each undo or redo that runs.
		return lastEditTime;
	}
}
