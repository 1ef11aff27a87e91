/*
 * Passes the OK-time validation call to the panel's validate, reaching the panel through the
 * dialog's package-level field.
 */
package jp.telvifen.anime.png;

import jp.lanlanex.ui.swing.Validator;

class PngValidator implements Validator
{
	final PngAnimeSettingsDialog dialog;

	PngValidator(PngAnimeSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public boolean validate(boolean isConfirmed)
	{
		return this.dialog.panel.validate(isConfirmed);
	}
}
