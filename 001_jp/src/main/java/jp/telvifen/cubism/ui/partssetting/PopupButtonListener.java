/*
 * On each mouse press, builds a new popup menu holding the controller's menuItem and shows it at
 * the top-left corner of the controller's popupButton. Adding the item to a new menu removes it
 * from any earlier Swing parent.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupButtonListener extends MouseAdapter {
	final PartsSettingPanel dlg;

	PopupButtonListener(PartsSettingPanel d) {
		dlg = d;
	}

	// ----------------------------------------------------------------
	// イベント処理
	// ----------------------------------------------------------------
	public void mousePressed(MouseEvent e) {
		JPopupMenu pm = new JPopupMenu();
		pm.add(dlg.controller.menuItem);
		pm.show(dlg.controller.popupButton, 0, 0);
	}
}
