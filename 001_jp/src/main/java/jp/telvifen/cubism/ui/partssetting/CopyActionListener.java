/*
 * Button action handler that forwards each click to the panel controller's duplicateParts().
 */
package jp.telvifen.cubism.ui.partssetting;

class CopyActionListener implements java.awt.event.ActionListener {
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		panel.controller.duplicateParts();
	}

	CopyActionListener(PartsSettingPanel panel) {
		this.panel = panel;
	}

	final PartsSettingPanel panel;
}
