/*
 * Re-checks whether the movie name can be edited when the first radio option is clicked, by
 * calling the shared settings object.
 */
package jp.telvifen.anime.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundToggleListener implements ActionListener
{
	final SettingDialog dialog;
	BackgroundToggleListener(SettingDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.settings.updateNameFieldEditable();
	}
}
