/*
 * Opens the panel's context menu on every mouse press, whatever the button or position.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeMousePressListener extends MouseAdapter {
	final PartsTreePanel panel;

	TreeMousePressListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		panel.showContextMenu();
	}

}
