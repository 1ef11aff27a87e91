/*
 * Opens the host file controller's document settings for the project's current document, passing
 * false and ignoring the returned flag.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectListener implements ActionListener{
	final SceneListPanel panel;
	SelectListener(SceneListPanel panel){
		this.panel=panel;
	}
	@Override public void actionPerformed(ActionEvent e_) {
		panel.controller.host.getFileController().editDocSettings(panel.controller.project.getDocument(),false);
	}
}
