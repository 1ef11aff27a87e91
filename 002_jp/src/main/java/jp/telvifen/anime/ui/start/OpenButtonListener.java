/*
 * Sends a click on the start panel's open button to the owning StartDialog's onOpenClicked,
 * through the panel's dialog field.
 */
package jp.telvifen.anime.ui.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenButtonListener implements ActionListener
{
	final StartPanel panel;

	OpenButtonListener(StartPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.dialog.onOpenClicked();
	}
}
