/*
 * Wraps one File from the recent-file list and returns it through getFile.
 */
package jp.telvifen.anime.ui.start;

import java.io.File;

class RecentFiles$1
{
	File	file;

	RecentFiles$1(File file)
	{
		this.file=file;
	}

	public File getFile(){return file;}
}
