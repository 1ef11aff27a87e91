/*
 * Loads the auto-blend settings once per controller, and showDialog lets the user edit them for a
 * given model. It stores the model first, because the dialog reads controller.model while filling
 * its combos. After setVisible returns it checks isConfirmed; only then does it copy the widgets
 * into setting, save setting and return true.
 */
package jp.telvifen.cubism.ui.autoBlend;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.model3Dp.Model;

public class AutoBlendController {

	/**
	 * Read during class initialization, so CubismApp.mainFrame must already exist when this class
	 * is first used.
	 */
	static final String title = CubismApp.mainFrame.PARAM_BROW_R_ANGLE.getTitle();
	
	AutoBlendSetting setting;
	/**
	 * MVC's Model
	 */
	Model model;

	public AutoBlendController() {
		this.setting = AutoBlendSetting.load();
	}
	
	public AutoBlendSetting getSetting(){
		return this.setting;
	}
	
	
	/**
	 * parent must be a Frame or a Dialog; any other Window fails the cast.
	 */
	public boolean showDialog( Window parent, Model model ){
		this.model = model;
		
		AutoBlendDialog ui;
		if(parent instanceof Frame){
			ui = new AutoBlendDialog(this, (Frame)parent);
		}else{
			ui = new AutoBlendDialog(this, (Dialog)parent);
		}
		
    	System.out.printf("--- pre update setting ---\t\t\t\t\t@@%s\n", AutoBlendDialog.class.getSimpleName());
    	setting.printSettings();

		// Must follow the assignment of model above, because loadSettings reads controller.model.
		ui.loadSettings();
		ui.setVisible( true );
    	
		// Only a confirm persists anything, although checkValid may already have copied widget
		// values into the in-memory setting.
		if (ui.isConfirmed()) {
			ui.saveSettings();
			
			//デバッグ
	    	System.out.printf("--- post ok setting ---\t\t\t\t\t@@%s\n", AutoBlendDialog.class.getSimpleName());
	    	setting.printSettings();
	    	
			this.setting.save();
			return true;
		}
		return false;
		
	}
	
	
}
