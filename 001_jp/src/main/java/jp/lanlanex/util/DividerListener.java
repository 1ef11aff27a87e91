/*
 * Queues the split pane's current divider location as an Integer through ComponentSetup.writeValue
 * on each property change it is registered for.
 */
package jp.lanlanex.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

class DividerListener implements PropertyChangeListener {

	private final String section;

	private final String key;

	private final JSplitPane pane;

	DividerListener(String configSection, String keyName, JSplitPane splitPane) {
		this.section = configSection;
		this.key = keyName;
		this.pane = splitPane;
	}

	public void propertyChange(PropertyChangeEvent event) {
		ComponentSetup.writeValue(section, key, new Integer(pane.getDividerLocation()));
	}
}
