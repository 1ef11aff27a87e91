/*
 * Shows the PNG animation settings in an OK/Cancel dialog. It returns a new PngAnimeSettings built
 * from the panel, or null when the dialog is cancelled or a number cannot be parsed.
 */
package jp.telvifen.anime.png;

import java.awt.Component;
import java.awt.Dimension;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

///////////////////////////////////////////////////////////////////////////////
/// PNGアニメの設定ダイアログ
///////////////////////////////////////////////////////////////////////////////
public class PngAnimeSettingsDialog
{
	PngAnimeSettingsPanel panel;
	PngAnimeSettings settings;

	/**
	 * The given settings supply the panel's starting values and its aspect-ratio and pixel-limit
	 * checks; no code here writes to them.
	 */
	public PngAnimeSettingsDialog(PngAnimeSettings settings)
	{
		this.settings = settings;
		this.panel = new PngAnimeSettingsPanel(this);
		this.panel.loadFromSettings();
	}

	public PngAnimeSettings show(Component owner)
	{
		OkCancelDialog dlg = OkCancelDialog.createDialog(owner, Translator.tr2("CUBI-0301")); //$NON-NLS-1$
		dlg.setContent(this.panel);
		dlg.setSize(new Dimension(400, 450));
		dlg.setValidating(true);
		dlg.setValidator(new PngValidator(this));
		dlg.setVisible(true);
		if(dlg.isConfirmed())
		{
			// A no-argument instance, so nothing is read from ComponentSetup; saveToSettings still
			// writes hiQ and range back through its setters.
			PngAnimeSettings settings = new PngAnimeSettings();
			if (!this.panel.saveToSettings(settings))
				return null;
			return settings;
		}
		return null;
	}
}
