/*
 * Button action handler that forwards each click to the panel controller's addParts().
 */
package jp.telvifen.cubism.ui.partssetting;

class AddActionListener implements java.awt.event.ActionListener {
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		panel.controller.addParts();
	}

	AddActionListener(PartsSettingPanel panel) {
		this.panel = panel;
	}

	final PartsSettingPanel panel;
}
