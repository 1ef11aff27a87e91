/*
 * Button handler that runs the dialog's importShortcuts, which loads shortcut settings from a
 * chosen file and refreshes the rows.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportListener implements ActionListener {
    final ShortcutDialog dialog;

    ImportListener(ShortcutDialog dialog) {
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
	dialog.importShortcuts();
    }
}
