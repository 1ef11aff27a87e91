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
	 * Press, release and click each call editTexture when the event reports a second click.
	 * editTexture returns when nothing is selected.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// ダブルクリックで編集ダイアログ開始
		if (e.getClickCount() == 2) {
			dialog.editTexture();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// ダブルクリックで編集ダイアログ開始
		if (e.getClickCount() == 2) {
			dialog.editTexture();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// ダブルクリックで編集ダイアログ開始
		if (e.getClickCount() == 2) {
			dialog.editTexture();
		}
	}
}
