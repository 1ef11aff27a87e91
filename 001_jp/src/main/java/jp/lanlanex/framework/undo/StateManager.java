/*
 * Each memento created here snapshots every registered state. restoreMemento puts each saved
 * StateMap back into the state registered under the same selector and then calls refresh(2) on it,
 * while refreshAll sends refresh(0) to every state. HashMap iteration gives no fixed order across
 * states.
 */
package jp.lanlanex.framework.undo;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.ID;

/**
 * Registry of undoable states keyed by ID.Selector; all of them are snapshotted and restored
 * together.
 */
public class StateManager {

	HashMap states;

	public StateManager() {
		states = new HashMap();
	}

	public UndoableState getState(ID.Selector sel) {
		return (UndoableState)states.get(sel);
	}

	public void putState(ID.Selector sel, UndoableState state) {
		states.put(sel, state);
	}

	public void clearAll() {
		Iterator iterator = states.values().iterator();
		while(iterator.hasNext()) {
			UndoableState state = (UndoableState)iterator.next();
			state.clear();
		}
	}

	/**
	 * すべての状態に更新を通知する。
	 */
	public void refreshAll() {
		Iterator iterator = states.values().iterator();
		while(iterator.hasNext()) {
			UndoableState state = (UndoableState)iterator.next();
			state.refresh(0);
		}
	}
	
	public StateMemento createMemento(UndoableEdit edit) {
		return new StateMemento(this, edit);
	}

	public void restoreMemento(StateMemento memento) {
		// Only selectors saved in the memento are restored; a state registered after the memento
		// was taken is left as it is.
		Iterator iterator = memento.states.keySet().iterator();
		while(iterator.hasNext()) {
			ID.Selector sel = (ID.Selector)iterator.next();
			StateMap map = (StateMap)memento.states.get(sel); 
			UndoableState state = (UndoableState)states.get(sel);
			// restore comes before refresh, so the refresh sees the restored data.
			state.restore(map);
			state.refresh(2);
		}
	}

}
