/*
 * Rebuilds the dialog's rows for whichever ActionGroup the scheme combo selects, each time the
 * combo fires an action event.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SchemeChangeListener implements ActionListener {
    final ShortcutDialog dialog;

    SchemeChangeListener(ShortcutDialog dialog) {
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
	ActionGroup scheme = (ActionGroup)dialog.schemeCombo.getSelectedItem();
	dialog.populate(scheme);
    }
}
