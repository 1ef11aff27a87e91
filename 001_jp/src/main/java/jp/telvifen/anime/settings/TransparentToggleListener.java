/*
 * Re-checks the name field's editability when the second radio option is clicked, which makes the
 * name editable again.
 */
package jp.telvifen.anime.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransparentToggleListener implements ActionListener
{
	final SettingDialog dialog;
	TransparentToggleListener(SettingDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.settings.updateNameFieldEditable();
	}
}
