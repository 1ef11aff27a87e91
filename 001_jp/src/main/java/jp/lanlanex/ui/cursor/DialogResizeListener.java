/*
 * Re-fits the dialog's message overlay each time the dialog is resized, because the overlay takes
 * its bounds from the content's current size.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogResizeListener extends ComponentAdapter {

	DialogResizeListener(OkCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		OkCancelDialog.relayoutMessage(dialog);
	}

	final OkCancelDialog dialog;
}
