/*
 * A Swing action labelled with the given name; firing it asks the dialog to cancel, and the dialog
 * decides whether it may close.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	CancelAction(OkCancelDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.cancel();
	}

	final OkCancelDialog dialog;
}
