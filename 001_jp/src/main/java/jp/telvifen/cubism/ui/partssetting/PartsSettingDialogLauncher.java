/*
 * Builds a controller over the model and shows the parts dialog with its bounds set up through
 * ComponentSetup, then returns whether the dialog was confirmed. The controller and its list
 * outlive the dialog, so getEntries returns the edited rows after showDialog returns.
 */
package jp.telvifen.cubism.ui.partssetting;

import java.util.ArrayList;

import javax.swing.JFrame;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

public class PartsSettingDialogLauncher {
	Model model;
	PartsSettingController controller;

	public boolean showDialog(JFrame owner) {
		PartsSettingDialog dlg = new PartsSettingDialog(this, owner);
		ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.partsSetting.PartsSettingDialog",
						 "dlg5", dlg, 800, 600, owner);
		dlg.setVisible(true);

		return dlg.isConfirmed();
	}

	public PartsSettingDialogLauncher(Model model) {
		this.model = model;
		this.controller = new PartsSettingController(model);
	}

	public ArrayList getEntries() {
		return controller.entries;
	}

}
