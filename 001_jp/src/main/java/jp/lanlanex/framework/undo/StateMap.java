/*
 * Plain key-to-value map that an UndoableState fills in snapshot and reads back in restore.
 */
package jp.lanlanex.framework.undo;

import java.util.HashMap;

public class StateMap {

	HashMap values;

	public StateMap() {
		values = new HashMap();
	}

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	public Object get(Object key) {
		return values.get(key);
	}

}
