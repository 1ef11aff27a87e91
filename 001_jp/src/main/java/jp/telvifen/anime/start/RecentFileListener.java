/*
 * Opens one fixed file when its recent-file button is clicked, by handing it to the start window's
 * openFile progress task.
 */
package jp.telvifen.anime.start;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class RecentFileListener implements ActionListener
{
	final StartPanel panel;
	private final File file;

	RecentFileListener(StartPanel panel,File file)
	{
		this.panel=panel;
		this.file=file;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		panel.window.openFile(file);
	}
}
