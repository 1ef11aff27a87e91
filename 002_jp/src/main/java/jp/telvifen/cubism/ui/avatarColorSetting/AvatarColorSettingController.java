/*
 * Owns the avatar color list built for one model and opens the list dialog on it. showDialog
 * builds a dialog around this controller, restores its bounds, shows it and returns whether it was
 * confirmed. getColors hands back the list's colors object itself, not a copy.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import java.util.ArrayList;

import javax.swing.JFrame;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

/**
 * アバターの色リスト設定ダイアログを扱うコントローラー<br>
 *
 */
public class AvatarColorSettingController {

	Model model;
	AvatarColorList colorList;

	
    /**
	 * コンストラクタ
	 * @param model 
	 */
	public AvatarColorSettingController(Model model)
	{
		this.model = model;
		this.colorList = new AvatarColorList(model);

	}
    
    
    /**
     * アバターの色リスト設定ダイアログを作成してユーザに表示します
     *
     * @param parent	アバターの色リスト設定ダイアログ表示のベースとなるフレームオブジェクト
     * @return			ダイアログが確定されたらtrue
     */
    public boolean showDialog(JFrame parent)
    {
    	AvatarColorListDialog d = new AvatarColorListDialog(this,parent);
    	ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.avatarColorSetting.AvatarColorSettingDialog", "dlg4", d, 500, 500, parent);
		d.setVisible(true);
		
		// The confirmed flag is read right after setVisible, so the result reflects the user's
		// choice only if showing the dialog waits for it to close.
		return d.getConfirmed();
    }


	/**
	 * 色リストを取得します
	 *  
	 * @return 色リスト
	 */
	public ArrayList getColors()
	{
		return colorList.colors;
	}
}
