package jp.telvifen.cubism.ui.avatarColorSetting;

import i18n.CubismText;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * Shows the controller's color list panel; the list is owned by the controller.
 */
class AvatarColorListDialog extends ConfirmDialog
{
	final AvatarColorSettingController controller;
	
	/**
	 * コントローラーと親フレームを指定して、ダイアログを作成
	 * 
	 * @param controller 色リストを保持するコントローラー
	 * @param owner 親フレーム
	 */
	public AvatarColorListDialog(AvatarColorSettingController controller,JFrame owner)
	{
		super(owner,CubismText.getText("CUBI-0692"));
		this.controller = controller;
		
		buildLayout();
		

	}


	private void buildLayout()
	{
		
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(controller.colorList.getPanel(),BorderLayout.CENTER);
		
		addContent(panel);
		
	}

	/**
	 * @see jp.lanlanex.ui.swing.ConfirmDialog#runValidator(boolean)
	 */
	@Override
	protected boolean runValidator(boolean drawError)
	{
		// At least one color is required; an empty list cannot be confirmed.
		if (controller.colorList.colors.size() < 1) 
		{
			return false;
		}
		
		return super.runValidator(drawError);
	}

}
