/*
 * Forwards the panel's export action to the controller's exportParts; the listener holds nothing
 * but the panel reference.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportPartsListener implements ActionListener {
	final PartsSettingPanel dlg;

	ExportPartsListener(PartsSettingPanel d) {
		dlg = d;
	}

	// ----------------------------------------------------------------
	// イベント処理
	// ----------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		dlg.controller.exportParts();

	}
}
