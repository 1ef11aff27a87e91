/*
 * Owns one PartsSettingPanel built from the model and shows it in a new PartsSettingDialog on each
 * showDialog call. Edits in the panel therefore carry over from one dialog to the next.
 */
package jp.telvifen.cubism.ui.partsSetting;

import java.util.ArrayList;

import javax.swing.JFrame;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;

public class PartsSettingManager {
	Model model;
	PartsSettingPanel partsPanel;
	public PartsSettingManager( Model model) {
		this.model = model;
		partsPanel = new PartsSettingPanel( model);
	}

	public boolean showDialog( JFrame frame) {
		PartsSettingDialog dlg = new PartsSettingDialog( this, frame);
	    // Bounds are restored under a fixed key pair, with 500 by 500 and the parent frame passed
	    // along.
	    ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.partsSetting.PartsSettingDialog", "dlg4", dlg, 500, 500, frame);
        dlg.setVisible(true);
        return dlg.getConfirmed();
	}

	/**
	 * Returns the panel's own list, so the panel sees any change the caller makes.
	 */
	public ArrayList getItems() {
		return partsPanel.items;
	}

}
