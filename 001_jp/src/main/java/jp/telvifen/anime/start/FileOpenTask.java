/*
 * Opens one file through the app's file controller, reporting to the given progress handler, and
 * hides the start dialog only when opening succeeds.
 */
package jp.telvifen.anime.start;

import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class FileOpenTask extends AsyncTask
{
	final StartWindow window;
	private final File file;
	
	FileOpenTask(StartWindow window, File file)
	{
		this.window=window;
		this.file=file;
	}

	@Override
	public void execute (ProgressHandler manager)
	{
		if(window.app.getFileController().openFileWithProgress(file,manager)){
			window.hideDialog();
		}
	}
}
