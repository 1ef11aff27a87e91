/*
 * Button handler that runs the dialog's resetShortcuts, which asks for confirmation before
 * resetting every binding.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final ShortcutDialog dialog;

    ResetListener(ShortcutDialog dialog) {
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
	dialog.resetShortcuts();
    }
}
