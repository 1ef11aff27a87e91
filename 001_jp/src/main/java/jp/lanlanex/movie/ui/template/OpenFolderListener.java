/*
 * Button handler that opens the template folder, setting the folder up first if needed.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenFolderListener implements ActionListener {
	final TemplatePalettePanel panel;
	
	OpenFolderListener(TemplatePalettePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.openFolder();
	}
}
