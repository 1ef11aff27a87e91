/*
 * Handles the remove button by deleting the selected entry from the form's colors and refreshing
 * the list.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveColorListener implements ActionListener{

	final ColorGroupDialog dialog;
	
	RemoveColorListener(ColorGroupDialog dialog) {
		this.dialog = dialog;
	}

	
	/*
	 * (non Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		int index = this.dialog.form.colorList.getSelectedIndex();
		// Returns for no selection (-1) or for an index at or past the list size.
		if (index < 0 || this.dialog.form.colors.size() <= index) {
			return;
		}

		this.dialog.form.colors.remove(index);

		this.dialog.form.refreshColors();

	}

}
