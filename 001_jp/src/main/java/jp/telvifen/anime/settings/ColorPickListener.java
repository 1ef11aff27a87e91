/*
 * Opens a colour picker seeded with the colour button's current background, and writes the picked
 * colour back to that button.
 */
package jp.telvifen.anime.settings;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class ColorPickListener implements ActionListener
{
	final SettingDialog dialog;
	ColorPickListener(SettingDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		final LDColor original = new LDColor(dialog.settings.colorChooser.getBackground());
		
		final LDColor color = ColorPicker.pick((Frame)dialog.owner,original);
		// On a null result the button keeps its previous colour.
		if(color!=null){
			dialog.settings.colorChooser.setColor(color);
		}
	}
}
