/*
 * Builds and shows the owner's popup menu when the mouse is pressed on the arrow button, without
 * waiting for a full click.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupOpenListener extends MouseAdapter {
	final ParamEditPanel owner;

	PopupOpenListener(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.showPopupMenu();
	} 
}
