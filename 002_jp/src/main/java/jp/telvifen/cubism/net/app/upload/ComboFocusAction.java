/*
 * Keyboard action that moves focus to the upload form's category combo box; UploadDialogPanel
 * binds it to plain Tab in the description area so that Tab leaves the text area.
 */
package jp.telvifen.cubism.net.app.upload;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ComboFocusAction extends AbstractAction {
	final UploadDialogPanel dialog;

	ComboFocusAction(final UploadDialogPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.dialog.categoryBox.requestFocus();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

}
