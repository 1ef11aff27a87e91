/*
 * Shows the GIF settings panel in a validating OK/Cancel dialog and turns the result into a fresh
 * settings object. The settings passed to the constructor supply the initial field values and the
 * aspect ratio.
 */
package jp.telvifen.anime.gif;

import java.awt.Component;
import java.awt.Dimension;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

public class GifSettingsDialog
{

	GifSettingsPanel panel;
	GifAnimeSettings settings;

	public GifSettingsDialog(GifAnimeSettings settings){
		this.settings = settings;
		this.panel = new GifSettingsPanel(this);
		panel.loadSettings();
	}

	public GifAnimeSettings showDialog(Component parent)
	{
		OkCancelDialog dialog = OkCancelDialog.createDialog(parent, Translator.tr2("CUBI-0266"));
		dialog.setContent(panel);
		dialog.setSize(new Dimension(420,500));
		dialog.setValidating(true);
		dialog.setValidator(new ValidationListener(this));

		dialog.setVisible(true);

		// Returns the new settings only when the dialog is confirmed and every field parses;
		// cancelling or a parse failure gives null.
		if( dialog.isConfirmed() ){
			GifAnimeSettings ret = new GifAnimeSettings();
			if( panel.applyTo(ret) ){
				return ret;
			}
		}
		return null;
	}

}
