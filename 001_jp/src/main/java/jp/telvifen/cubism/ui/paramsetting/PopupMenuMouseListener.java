/*
 * On every mouse press, builds a fresh popup menu that holds the owner table's menuItem and shows
 * it at the top-left corner of toolMenu.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMenuMouseListener extends MouseAdapter {
	@Override
	public void mousePressed(MouseEvent e) {
		JPopupMenu pp = new JPopupMenu();
		pp.add(owner.table.menuItem);
		pp.show(owner.table.toolMenu, 0, 0);
	}

	PopupMenuMouseListener(ParamSettingPanel owner) {
		super();
		this.owner = owner;
	}

	final ParamSettingPanel owner;
}
