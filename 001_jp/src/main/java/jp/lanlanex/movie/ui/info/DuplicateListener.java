/*
 * Duplicates the project's current document through the scene list panel, which inserts the copy
 * after the original.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateListener implements ActionListener{
	final SceneListPanel panel;
	DuplicateListener(SceneListPanel panel){
		this.panel=panel;
	}
	public void actionPerformed(ActionEvent e_) {
		panel.duplicateDoc(panel.controller.project.getDocument());
	}
}
