/*
 * Sends a click on the start panel's new button to the owning StartDialog's onNewClicked, through
 * the panel's dialog field.
 */
package jp.telvifen.anime.ui.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewButtonListener implements ActionListener
{
	final StartPanel panel;

	NewButtonListener(StartPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.dialog.onNewClicked();
	}
}
