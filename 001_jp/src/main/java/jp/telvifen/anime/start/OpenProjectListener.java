/*
 * Forwards a click on the start panel's open button to its window's onOpenSelected.
 */
package jp.telvifen.anime.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenProjectListener implements ActionListener
{
	final StartPanel panel;

	OpenProjectListener(StartPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.window.onOpenSelected();
	}
}
