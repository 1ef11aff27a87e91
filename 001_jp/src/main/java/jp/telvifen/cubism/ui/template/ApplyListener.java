/*
 * Forwards an action, such as the popup's apply button click, to the panel's applySelection.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
	final TemplatePanel panel;

	ApplyListener(TemplatePanel templatePanel) {
		this.panel = templatePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.applySelection();
	}
}
