/*
 * Treats a double click on the dialog's custom-size button as choosing it and confirming; the
 * button is selected first so that confirm sees the custom choice, and single clicks are ignored.
 */
package jp.telvifen.cubism.ui.resize;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * customButton がダブルクリックされたとき
 */
class FirstOptionClickListener extends MouseAdapter {

	// ■■■　フィールド　■■■

	final ImageSizeDialog dialog;


	// ■■■　コンストラクタ　■■■

	FirstOptionClickListener (ImageSizeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	// ■■■　リスナ実装　■■■

	@Override
	public void mouseClicked(MouseEvent e) {
		if (
			2 == e.getClickCount()
		) {
			dialog.customButton.setSelected(true);
			dialog.confirm();
		}
	}

}
