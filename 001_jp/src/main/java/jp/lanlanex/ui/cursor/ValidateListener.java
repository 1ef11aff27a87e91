/*
 * On each timer tick, enables OK only while the dialog's silent validation passes; a failure is
 * printed and leaves OK unchanged.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValidateListener implements ActionListener {

	ValidateListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			dialog.okAction.setEnabled(dialog.checkValid(false));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	final OkCancelDialog dialog;
}
