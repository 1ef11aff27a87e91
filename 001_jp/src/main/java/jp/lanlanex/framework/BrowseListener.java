/*
 * Browse-button action that opens its CacheDirDialog's directory chooser and writes the chosen
 * path into that dialog's path field.
 */
package jp.lanlanex.framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {

	final CacheDirDialog dialog;

	/**
	 * @param dialog
	 */
	BrowseListener(CacheDirDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		dialog.browseInto(dialog.pathField, dialog);
	}
}
