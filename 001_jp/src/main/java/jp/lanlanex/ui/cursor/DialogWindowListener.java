/*
 * Ties the dialog's validation timer to the window's life: the timer starts on open if validating
 * is set, and stops on closing and on closed.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {

	DialogWindowListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		dialog.validateTimer.stop();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.validateTimer.stop();
		// When cancel is disabled, closing the window counts as an OK attempt, which disposes the
		// dialog only if validation passes.
		if (!dialog.cancelable)
			dialog.confirm();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		if (dialog.validating)
			dialog.validateTimer.start();
	}

	final OkCancelDialog dialog;
}
