/*
 * Builds a ParamSettingPanel for a Model and shows it through ModelSettingTabDialog, which reads
 * the tabbedPane, settingsPanel and openSecondTab fields directly. After showDialog returns,
 * getItems and getRemovedItems hand out copies of the panel's kept and removed entry lists.
 */
package jp.telvifen.cubism.ui.paramSetting;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

public class ModelSettingDialog
{
	Model model;

	ParamSettingPanel settingsPanel;

	JTabbedPane tabbedPane = new JTabbedPane();
	boolean openSecondTab = false;

	public ModelSettingDialog(Model model, boolean openSplineTab) {
		this.model = model;
		this.openSecondTab = openSplineTab;
		this.settingsPanel = new ParamSettingPanel(this.model);
	}

	/**
	 * ダイアログ表示.
	 * @return パラメータ設定が許可されればtrue
	 */
	public boolean showDialog(JFrame owner)
	{
		ModelSettingTabDialog tun3 = new ModelSettingTabDialog(this, owner);
		ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.paramSetting.ModelSettingDialog", "dlg4", tun3, 700, 600, owner);
		tun3.setVisible(true);
		return tun3.getConfirmed();
	}

	public ArrayList getItems()
	{
		ArrayList items = this.settingsPanel.getItems();
		// The copy is shallow: later changes to the panel's list do not reach the returned list,
		// but the entries themselves are shared.
		return new ArrayList(items);
	}

	public ArrayList getRemovedItems()
	{
		ArrayList items = this.settingsPanel.getRemovedItems();
		return new ArrayList(items);
	}
}
