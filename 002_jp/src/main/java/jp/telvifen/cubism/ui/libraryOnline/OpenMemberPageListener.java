/*
 * Opens the member page for the item in the browser by appending the item's object id to a fixed
 * page address; any failure is printed and ignored.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.UtBrowser;

class OpenMemberPageListener implements ActionListener {
	final LibraryItemPanel owner;

	OpenMemberPageListener(LibraryItemPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			UtBrowser.open( "http://www.modelvendor.example/member/list/list.cgi?act=view&id=" +owner.item.info.getObjId() );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
