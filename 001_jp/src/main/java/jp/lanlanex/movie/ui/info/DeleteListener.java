/*
 * Asks the scene list panel to confirm and delete the project's current document, not any clicked
 * entry.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteListener implements ActionListener{
	final SceneListPanel panel;
	DeleteListener(SceneListPanel panel){
		this.panel=panel;
	}
	public void actionPerformed(ActionEvent e_) {
		panel.confirmDelete(panel.controller.project.getDocument());
	}
}
