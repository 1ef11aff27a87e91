/*
 * Closes the layer-selection popup by calling hidePopup, which removes every popup-layer component
 * from the canvas.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseTemplateListener implements ActionListener {
	final TemplatePanel panel;

	CloseTemplateListener(TemplatePanel templatePanel) {
		panel = templatePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.hidePopup();
	}
}
