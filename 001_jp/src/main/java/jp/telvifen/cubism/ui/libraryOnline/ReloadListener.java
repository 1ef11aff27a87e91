/*
 * Button listener that asks the owner panel to send onRefresh to its LibraryListeners; an
 * exception thrown by a listener is printed, not passed on.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {

	final LibraryOnlineView view;

	ReloadListener(final LibraryOnlineView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			
			view.owner.fireReload();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
