/*
 * Forwards any action event to the dialog's cancel, which does nothing while the dialog is not
 * cancelable.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

	CancelActionListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.cancel();
	}

	final OkCancelDialog dialog;
}
