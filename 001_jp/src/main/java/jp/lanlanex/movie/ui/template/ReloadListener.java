/*
 * Button handler that starts a background reload of the template list from the template folder.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadListener implements ActionListener {
	final TemplatePalettePanel panel;
	
	ReloadListener(TemplatePalettePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.startUpdate();
	}
	
}
