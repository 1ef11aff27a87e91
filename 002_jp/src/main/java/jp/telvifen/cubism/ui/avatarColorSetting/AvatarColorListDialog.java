/*
 * Shows the controller's color list panel inside an OK/Cancel dialog and refuses to confirm while
 * the list is empty.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import a.Translator;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class AvatarColorListDialog extends OkCancelDialog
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
		super(owner,Translator.tr2("CUBI-0692"));
		this.controller = controller;
		
		buildLayout();
		

	}


	private void buildLayout()
	{
		
		JPanel panel = new JPanel(new BorderLayout());
		
		// Placing the panel in the BorderLayout center lets it take all the space the dialog gives
		// the content.
		panel.add(controller.colorList.getPanel(),BorderLayout.CENTER);
		
		setContent(panel);
		
	}

	/**
	 * @see jp.lanlanex.ui.cursor.OkCancelDialog#checkValid(boolean)
	 */
	@Override
	protected boolean checkValid(boolean drawError)
	{
		// An empty list rejects the input without consulting the base class; otherwise the base
		// class makes the decision.
		if (controller.colorList.colors.size() < 1) 
		{
			return false;
		}
		
		return super.checkValid(drawError);
	}

}
