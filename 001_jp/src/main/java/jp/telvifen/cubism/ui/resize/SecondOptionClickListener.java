/*
 * Treats a double click on the preset button as choosing it and confirming the dialog, unless the
 * button is disabled, which ImageSizeDialog.checkValid does when the stored size is not valid.
 */
package jp.telvifen.cubism.ui.resize;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * presetButton がダブルクリックされたとき
 */
class SecondOptionClickListener extends MouseAdapter {

	// ■■■　フィールド　■■■

	final ImageSizeDialog dialog;


	// ■■■　コンストラクタ　■■■

	SecondOptionClickListener (ImageSizeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	// ■■■　リスナ実装　■■■

	@Override
	public void mouseClicked(MouseEvent e) {
		if (
			2 == e.getClickCount()
		) {
			if (!dialog.presetButton.isEnabled()) {
				return;
			}
			dialog.presetButton.setSelected(true);
			dialog.confirm();
		}
	}

}
