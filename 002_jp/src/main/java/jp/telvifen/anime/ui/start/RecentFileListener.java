/*
 * Tied to one recent-file button, this listener passes its own stored File to StartDialog.loadFile
 * when clicked, so each button loads its own file.
 */
package jp.telvifen.anime.ui.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class RecentFileListener implements ActionListener
{
	private final File	file;
	final StartPanel panel;

	RecentFileListener(StartPanel panel,File avatar)
	{
		this.panel = panel;
		file=avatar;
	}
	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.dialog.loadFile(file);
	}
}
