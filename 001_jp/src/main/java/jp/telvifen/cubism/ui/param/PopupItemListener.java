/*
 * Handles the single entry of the arrow-button popup by passing the owner's current model to the
 * main frame's applyParams. Exceptions are printed and not rethrown.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;

class PopupItemListener implements ActionListener {
	final ParamEditPanel owner;

	PopupItemListener(ParamEditPanel paramEditPanel) {
		this.owner = paramEditPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			CubismApp.mainFrame.applyParams(owner.model);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
