/*
 * Opens a fixed web page in the browser through UtBrowser.open when its button is pressed; any
 * exception is printed and the click then does nothing else.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.UtBrowser;

class OpenMemberListListener implements ActionListener {

	final LibraryOnlineView view;

	OpenMemberListListener(final LibraryOnlineView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			UtBrowser.open("http://www.model-library.example/member/list/");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
