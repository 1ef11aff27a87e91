/*
 * Saves a button's selected state as a Boolean each time the button fires an action, through the
 * delayed ComponentSetup.writeValue. Runtime errors are printed rather than passed on to event
 * dispatch.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class ButtonSelectionListener implements ActionListener {

	private final AbstractButton button;

	private final String section;

	private final String key;

	ButtonSelectionListener(AbstractButton button, String configSection, String keyName) {
		this.button = button;
		this.section = configSection;
		this.key = keyName;
	}

	public void actionPerformed(ActionEvent event) {
		try {
			boolean selected = button.isSelected();
			ComponentSetup.writeValue(section, key, new Boolean(selected));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
