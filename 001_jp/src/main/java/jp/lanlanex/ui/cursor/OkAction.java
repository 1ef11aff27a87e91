/*
 * A named Swing action that asks the dialog to confirm, which closes it only after validation and
 * isConfirmable both pass.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OkAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	OkAction(OkCancelDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.confirm();
	}

	final OkCancelDialog dialog;
}
