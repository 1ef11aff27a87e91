/*
 * Event carrying a key, its value and a changed flag. Its id is RESERVED_ID_MAX + 1, the first id
 * past AWT's reserved range.
 */
package jp.lanlanex.value.event;

import java.awt.AWTEvent;
import java.util.HashMap;

public class ValueEvent extends AWTEvent {
	Object key;
	Object value;
	boolean changed;

	HashMap attributes = new HashMap();

	public ValueEvent(Object source, Object key, Object value, boolean changed) {
		super(source, AWTEvent.RESERVED_ID_MAX + 1);
		this.key = key;
		this.value = value;
		this.changed = changed;
	}

	public Object getValue() {
		return value;
	}

	public Object getKey() {
		return key;
	}

	public boolean isChanged() {
		return changed;
	}
}
