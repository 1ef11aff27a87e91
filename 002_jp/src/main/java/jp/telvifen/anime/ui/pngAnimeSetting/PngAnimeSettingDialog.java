/*
 * Shows PngAnimeSettingPanel in a fixed-size ConfirmDialog whose validator only checks that width
 * and height parse. On confirmation it returns a fresh PngAnimeOptions filled by applyValues, or
 * null if the dialog is cancelled or a field is unparsable.
 */
package jp.telvifen.anime.ui.pngAnimeSetting;

import java.awt.Component;
import java.awt.Dimension;

import i18n.CubismText;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.Validator;

public class PngAnimeSettingDialog {
	PngAnimeSettingPanel panel;
	
	PngAnimeOptions settings;
	
	public PngAnimeSettingDialog(PngAnimeOptions os){
	
		settings = os;
		
		panel = new PngAnimeSettingPanel(this);
		panel.loadValues();
	}
	
	public PngAnimeOptions showDialog(Component parent) 
	{
		final ConfirmDialog dialog 
			= ConfirmDialog.create(parent,CubismText.getText("CUBI-0301"));
		
		dialog.addContent(panel);
		
		dialog.setSize(new Dimension(350,450));
		dialog.setValidateWhileOpen(true);
		
		dialog.setValidator(new Validator() {
			@Override
			public boolean validate(boolean autoCorrect) {
				boolean ret = panel.validateInput(autoCorrect);
				return ret ;
			}
		});
		
		dialog.setVisible(true);
		
		if(dialog.getConfirmed()){
			// applyValues calls setRange, setHiQuality and setBlurAvailable, which store the
			// choices for later two-argument constructions.
			PngAnimeOptions o = new PngAnimeOptions();
			if(panel.applyValues(o)){
				return o;
			}
			else return null;
		}else{
			return null;
		}
	}
}
