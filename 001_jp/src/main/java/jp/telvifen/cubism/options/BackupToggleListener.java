/*
 * Keeps the two numeric option fields enabled only while the backup check box is ticked, reacting
 * each time the user toggles the box.
 */
package jp.telvifen.cubism.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupToggleListener implements ActionListener
{
	final OptionsDialog dialog;

	BackupToggleListener(OptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The check box's state is read after the toggle, so both fields follow the box's new
		// value.
		boolean selected = dialog.backupCheckBox.isSelected();
		dialog.intervalField.setEnabled(selected);
		dialog.memoryField.setEnabled(selected);
	}
}
