/*
 * Opens the target editor when a row of the target list is double clicked; editTarget returns if
 * nothing is selected.
 */
package jp.telvifen.cubism.ui.targetSetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TargetListMouseAdapter extends MouseAdapter {
	final TargetListDialog dialog;

	TargetListMouseAdapter(TargetListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// ダブルクリックで編集開始
		if (e.getClickCount() == 2) {
			dialog.editTarget();
		}
	}
}
