package jp.telvifen.cubism.ui.targetSetting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * テクスチャアイテムのマウスアダプタ
 */
class TextureListMouseAdapter extends MouseAdapter {
	final TargetEditDialog dialog;

	TextureListMouseAdapter(TargetEditDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only the click event calls editTexture on a second click, so a double click opens the
	 * editor once. editTexture returns when nothing is selected.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// ダブルクリックで編集ダイアログ開始
		if (e.getClickCount() == 2) {
			dialog.editTexture();
		}
	}
}
