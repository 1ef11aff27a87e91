/*
 * Double clicking the parts list stores the selection and confirms the dialog when at least one
 * part is selected.
 */
package jp.telvifen.cubism.ui.saveParts;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PartsListMouseAdapter extends MouseAdapter {
	final PartsSelectDialog dialog;

	PartsListMouseAdapter(PartsSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// アイテムをダブルクリックしたら選択して終了の合図を送る
		if (e.getClickCount() == 2) {
			// Stored first so selectedParts reflects the click before its length is tested.
			dialog.storeSelection();
			if (dialog.owner.selectedParts.length > 0) {
				dialog.confirm();
			}
		}
	}
}
