/*
 * Forwards a click on the start panel's new button to its window's onNewSelected.
 */
package jp.telvifen.anime.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewProjectListener implements ActionListener
{
	final StartPanel panel;

	NewProjectListener(StartPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.window.onNewSelected();
	}
}
