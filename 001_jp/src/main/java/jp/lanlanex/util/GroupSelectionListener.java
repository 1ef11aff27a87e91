/*
 * On any action from a button in the group, saves the enumeration position of the selected button
 * through ComponentSetup.putValue, which queues a delayed write.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

class GroupSelectionListener implements ActionListener {

	private final ButtonGroup group;

	private final String section;

	private final String key;

	GroupSelectionListener(ButtonGroup group, String configSection, String keyName) {
		this.group = group;
		this.section = configSection;
		this.key = keyName;
	}

	public void actionPerformed(ActionEvent e) {
		Enumeration ite = group.getElements();
		int index = 0;
		// If no button is selected, 0 is stored. If several buttons report selected, the last one
		// in the enumeration counts.
		int selectedIndex = 0;
		while (ite.hasMoreElements()) {
			AbstractButton button = (AbstractButton) ite.nextElement();
			if (button.isSelected()) {
				selectedIndex = index;
			}
			index++;
		}
		ComponentSetup.putValue(section, key, Integer.valueOf(selectedIndex));
	}
}
