/*
 * Button action handler that forwards each click to the panel controller's editParts().
 */
package jp.telvifen.cubism.ui.partssetting;

class EditActionListener implements java.awt.event.ActionListener {
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		panel.controller.editParts();
	}

	EditActionListener(PartsSettingPanel panel) {
		this.panel = panel;
	}

	final PartsSettingPanel panel;
}
