/*
 * Calls the controller's editParts only when the click count is exactly 2, so single and triple
 * clicks do nothing.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final PartsSettingPanel dlg;

	DoubleClickListener(PartsSettingPanel d) {
		dlg = d;
	}

	// ----------------------------------------------------------------
	// イベント処理
	// ----------------------------------------------------------------
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			dlg.controller.editParts();
	}
}
