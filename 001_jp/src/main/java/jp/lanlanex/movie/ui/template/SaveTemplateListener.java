/*
 * Button handler that captures the current key values and saves them as a new template.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveTemplateListener implements ActionListener {
	final TemplatePalettePanel panel;
	
	SaveTemplateListener(TemplatePalettePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.saveTemplate();
	}
	
}
