/*
 * Saves a component's on-screen bounds through ComponentSetup.writeValue each time the component
 * is moved or resized, using the section and key it was built with. For a Frame that is maximized,
 * only the "_MAXFLAG" flag is written, as true. The stored rectangle is left alone in that case,
 * so the frame's normal size survives for the next restore. In every other state of a Frame, the
 * bounds are written and the flag is set to false.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsListener extends ComponentAdapter {

	private final String section;

	private final Component component;

	private final String key;

	BoundsListener(String configSection, Component component, String keyName) {
		this.section = configSection;
		this.component = component;
		this.key = keyName;
	}

	public void componentMoved(ComponentEvent evt) {
		saveBounds(section, component, key);
	}

	public void componentResized(ComponentEvent evt) {
		saveBounds(section, component, key);
	}

	private void saveBounds(String configSection, Component component, String keyName) {
		try {
			if (component instanceof Frame) {
				if (GuiUtils.isMaximized(component)) {
					ComponentSetup.writeValue(configSection, keyName + "_MAXFLAG", Boolean.TRUE);
				} else {
					ComponentSetup.writeValue(configSection, keyName, component.getBounds());
					ComponentSetup.writeValue(configSection, keyName + "_MAXFLAG",
							Boolean.FALSE);
				}
			} else {
				ComponentSetup.writeValue(configSection, keyName, component.getBounds());
			}
		} catch (Throwable t) {
			// Errors are printed and not rethrown, so a failed write never leaves this listener.
			t.printStackTrace();
		}
	}
}
