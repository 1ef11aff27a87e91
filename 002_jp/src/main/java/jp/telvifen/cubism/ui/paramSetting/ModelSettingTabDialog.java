/*
 * Builds the confirm dialog for ModelSettingDialog by adding one settings tab to the outer
 * object's shared tabbedPane and putting that pane in the content.
 */
package jp.telvifen.cubism.ui.paramSetting;

import i18n.CubismText;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * タブを持つパラメータ設定ダイアログ.
 */
class ModelSettingTabDialog extends ConfirmDialog 
{
	final ModelSettingDialog outer;
	
	public ModelSettingTabDialog(ModelSettingDialog outer, JFrame owner) {
		super(owner, CubismText.getText("CUBI-0408"));
		this.outer = outer;
		buildUi();
	}

	/**
	 * ダイアログで使用するUI部品を構築する
	 */	
	private void buildUi()
	{
		outer.tabbedPane.addTab(CubismText.getText("CUBI-0924"), outer.settingsPanel.createPanel());
	
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(outer.tabbedPane, BorderLayout.CENTER);
		try{
			// Only one tab is added here, so index 1 exists only if the shared pane already held a
			// tab. Otherwise setSelectedIndex throws, and the exception is printed and ignored.
			if(outer.openSecondTab){
				outer.tabbedPane.setSelectedIndex(1);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		addContent(panel);
	}
}
