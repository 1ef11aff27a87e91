/*
 * Adapter for the Validator interface: its single-argument validate call is passed to
 * MovieSettingsDialog.validate along with the OkCancelDialog captured here.
 */
package jp.telvifen.anime.movie;

import jp.lanlanex.ui.swing.Validator;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class MovieValidator implements Validator
{
	final MovieSettingsDialog dialog;
	private final OkCancelDialog okDialog;
	
	MovieValidator(MovieSettingsDialog dialog, OkCancelDialog okDialog)
	{
		this.dialog = dialog;
		this.okDialog = okDialog;
	}

	@Override
	public boolean validate(boolean isConfirmed)
	{
		return dialog.validate(okDialog, isConfirmed);
	}
}
