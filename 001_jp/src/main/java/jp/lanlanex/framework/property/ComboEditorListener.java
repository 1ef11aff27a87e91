/*
 * Forwards each combo box action to the owning editor as a value change, with the selected item as
 * the new value, null as the old value and adjusting false.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboEditorListener implements ActionListener {

	final ComboEditor owner;

	ComboEditorListener(ComboEditor owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.fireValueChanged(null, owner.comboBox.getSelectedItem(), false);
	}
}
