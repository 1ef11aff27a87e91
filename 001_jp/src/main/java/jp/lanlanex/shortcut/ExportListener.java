/*
 * Button handler that runs the dialog's bindButtons, which saves the shortcut settings to a file
 * the user chooses.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {
    final ShortcutDialog dialog;

    ExportListener(ShortcutDialog dialog) {
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
	dialog.bindButtons();
    }
}
