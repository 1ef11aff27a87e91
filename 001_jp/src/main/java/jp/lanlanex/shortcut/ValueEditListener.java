/*
 * Opens the shortcut editor for one row on any mouse click on its field. It passes along the
 * scheme, action, row panel and field fixed at construction, so the dialog knows which entry was
 * clicked without any lookup.
 */
package jp.lanlanex.shortcut;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;

class ValueEditListener extends MouseAdapter{
    final ShortcutDialog dialog;

    private final AcceleratorAction ac;
    private final ActionGroup scheme;
    private final JTextField value;
    private final JPanel row;

    ValueEditListener(
	final ShortcutDialog dialog,
	final ActionGroup scheme,
	final AcceleratorAction ac,
	final JPanel row,
	final JTextField value)
    {
	this.dialog = dialog;
	this.scheme = scheme;
	this.ac = ac;
	this.row = row;
	this.value = value;
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
	dialog.editShortcut(scheme, ac, row, value);
    }

}
