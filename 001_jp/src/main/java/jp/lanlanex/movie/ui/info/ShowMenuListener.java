/*
 * Opens the scene list panel's more menu, which lists the other documents for export.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMenuListener implements ActionListener{
	final SceneListPanel panel;
	ShowMenuListener(SceneListPanel panel){
		this.panel=panel;
	}
	public void actionPerformed(ActionEvent e_){
		panel.showMoreMenu();
	}
}
