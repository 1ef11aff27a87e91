/*
 * AWT event carrying a parameter's new and old values, using the event ID just above AWT's
 * reserved range.
 */
package jp.lanlanex.framework;

import java.awt.AWTEvent;

public class ParamChangeEvent extends AWTEvent {
	Object oldValue;

	Object newValue;

	public ParamChangeEvent(final Object source, Object newValue, Object oldValue) {
		super(source, AWTEvent.RESERVED_ID_MAX + 1);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

}
