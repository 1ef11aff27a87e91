/*
 * Holds the model and the chosen parts; showDialog opens a PartsSelectDialog that writes its list
 * selection into selectedParts, and getSelectedParts returns that array.
 */
package jp.telvifen.cubism.ui.saveParts;

import java.awt.Component;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.GuiUtils;

/**
 * パーツを選択するダイアログ.
 */
public class PartsSaveSelector {
	Model model;
	/**
	 * Starts empty so the first dialog preselects nothing; the dialog replaces it on every
	 * selection change, so it keeps the last selection even when showDialog returns false.
	 */
	IDa.PartsData[] selectedParts = {};

	/**
	 * コンストラクタ
	 * 
	 * @param model
	 */
	public PartsSaveSelector(Model model) {
		this.model = model;
	}

	/**
	 * ダイアログを表示する.
	 * 
	 * @param parent
	 *            親コンポーネント.
	 * @return ok ならば true
	 */
	public boolean showDialog(Component parent) {
		PartsSelectDialog dialog = new PartsSelectDialog(this,
				GuiUtils.getFrameOf(parent));
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			return true;
		} else {
			return false;
		}
	}

	public IDa.PartsData[] getSelectedParts() {
		return this.selectedParts;
	}
}
