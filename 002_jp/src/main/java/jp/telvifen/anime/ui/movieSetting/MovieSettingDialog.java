/*
 * Shows MovieSettingPanel inside a ConfirmDialog with validateInput as its validator, and on
 * confirmation copies the panel into a fresh MovieOptions. The panel is filled from the given
 * settings at construction, so the dialog opens with them. A cancelled dialog or an unparsable
 * field yields null.
 */
package jp.telvifen.anime.ui.movieSetting;

import java.awt.Component;
import java.awt.HeadlessException;

import i18n.CubismText;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.Validator;
import jp.lanlanex.util.DebugUtil;

public class MovieSettingDialog{
	
	MovieSettingPanel panel;
	MovieOptions settings;
	
	public MovieSettingDialog(MovieOptions settings)
	{
		this.settings = settings;
		
		panel = new MovieSettingPanel(this);
		panel.loadValues();
		
	}
	
	public MovieOptions showDialog(Component parent) 
	{
		final ConfirmDialog dialog 
			= ConfirmDialog.create(parent,CubismText.getText("CUBI-0252"));
		
		dialog.addContent(panel);
		DebugUtil.setStandardSize(dialog, 420, 480);
		
		dialog.setValidateWhileOpen(true);
		
		dialog.setValidator(new Validator() {
			@Override
			public boolean validate(boolean autoCorrect) {
				boolean ret = validateInput(dialog,autoCorrect);
				return ret ;
			}
		});
		
		dialog.setVisible(true);
		
		if(dialog.getConfirmed()){
			// The no-argument constructor skips the stored flags. saveValues still calls every
			// persisting setter, so the panel's choices are written to SettingsStore.
			MovieOptions o = new MovieOptions();
			
			if(panel .saveValues(o)){
				return o;
			}
			else return null;
		}else{
			return null;
		}
	}
	
	private boolean validateInput(
			ConfirmDialog dialog, boolean autoCorrect) {
		// Clears the previous message so each validation run starts without a stale error or
		// warning.
		dialog.showMessage("");

		try{
			boolean hiQuality = panel.hiQualityCheck.isSelected();
			int sz = Integer.parseInt(panel.width.getText());
			sz *= Integer.parseInt(panel.height.getText());
			
			// A zero product, for example width 0 with any height, is rejected before fps is
			// checked.
			if(sz == 0){
				dialog.setMessage(CubismText.getText("CUBI-1441"),true);
				return false;
			}
			
			// only checks that fps is a number
			Integer.parseInt(panel.fps.getText());
			// large sizes with high quality only get a warning
			if(sz>  1280*720 && hiQuality){
				// Above 1280*720 = 921600 pixels with high quality on, for example 1920x1080, only
				// a message is shown and validation continues.
				dialog.setMessage(String.format(CubismText.getText("CUBI-1442"),CubismText.getText("CUBI-0268")),true);
			}

			boolean v = panel.validateSize(dialog, autoCorrect);
			
			return v;
			
		}catch(NumberFormatException ne){
			dialog.setMessage(CubismText.getText("CUBI-1443"),true);
			return false;
		}
		
		catch(HeadlessException e){
			e.printStackTrace();
		}
		
		return false;
	}
}
