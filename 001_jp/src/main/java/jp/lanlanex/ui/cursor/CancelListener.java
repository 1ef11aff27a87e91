/*
 * Turns an action event into a cancel request on the owning OkCancelDialog.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

	CancelListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.cancel();
	}

	final OkCancelDialog dialog;
}
