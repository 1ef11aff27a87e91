/*
 * Brings a palette dialog to the front on any mouse press, reordering it in the shared registry
 * too.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DialogClickListener extends MouseAdapter {
	final JDialogPalette dialog;

	DialogClickListener(JDialogPalette dialog) {
		super();
		this.dialog = dialog;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		dialog.toFront();
	}
}
