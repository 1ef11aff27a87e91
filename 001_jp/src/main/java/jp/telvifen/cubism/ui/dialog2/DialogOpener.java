/*
 * Shows the option dialog for a ViewSettings; when the user confirms, it copies the dialog values
 * into the settings, saves them and returns true.
 */
package jp.telvifen.cubism.ui.dialog2;

import java.awt.Frame;

public class DialogOpener
{
	ViewSettings settings;

	public DialogOpener(ViewSettings settings_p)
	{
		settings=settings_p;
	}

	public boolean show(Frame frm)
	{
		OptionDialog dialog = new OptionDialog(this, frm);
		dialog.loadSettings();
		dialog.setVisible(true);

		if ( dialog.isConfirmed())
		{
			dialog.saveToSettings();
			settings.save();
		}
		else
			return false;

		return true;
	}
}
