/*
 * Holds the model and the base data chosen in a BaseDataSelectDialog. choose opens the dialog, the
 * dialog writes its selection into the selected field, and getSelected reads it back.
 */
package jp.telvifen.cubism.ui.c;

import java.awt.Component;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.GuiUtils;

/** 対象BaseDataの選択ダイアログを出す */
public class BaseDataChooser
{
	Model model;
	IDa.BaseData selected = null;

	public BaseDataChooser(Model model)
	{
		this.model = model;
	}

	/**
	 * 選択ダイアログを表示する。
	 * 
	 * @param owner ダイアログの親コンポーネント
	 * @return 確定された場合 true
	 */
	public boolean choose(Component owner)
	{
		BaseDataSelectDialog dlog = new BaseDataSelectDialog(this, GuiUtils.getFrameOf(owner));
		dlog.setVisible(true);

		// Confirmation is read as soon as setVisible returns. After a cancel, selected may still
		// hold the last highlighted id.
		if (dlog.isConfirmed())
		{
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------
	/**
	 * @return selected
	 */
	public IDa.BaseData getSelected()
	{
		return this.selected;
	}

}
