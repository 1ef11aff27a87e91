/*
 * Takes a snapshot of every state registered in a StateManager at construction time, keyed by the
 * same selectors, and pairs it with an UndoableEdit that can be replaced later.
 * StateManager.restoreMemento reads these maps back.
 */
package jp.lanlanex.framework.undo;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.ID;

public class StateMemento {

	HashMap states;

	UndoableEdit edit;
	
	final StateManager manager;
	
	public StateMemento(StateManager manager, UndoableEdit edit) {
		this.manager = manager;
		states = new HashMap();
		this.edit = edit;
		Iterator iterator = manager.states.keySet().iterator();
		while(iterator.hasNext()) {
			ID.Selector sel = (ID.Selector)iterator.next();
			UndoableState state = (UndoableState)manager.states.get(sel);
			StateMap map = state.snapshot();
			states.put(sel, map);
		}
	}

	public UndoableEdit getEdit() {
		return edit; 
	}

	public void setEdit(UndoableEdit edit) {
		this.edit = edit;
	}

}
