/*
 * Runs one LDImage.collectCache pass on its own thread, off the timer thread.
 */
package jp.telvifen.type_editor.image;

class  ArchiveThread
	extends Thread
{
	@Override
	public void run()
	{
		LDImage.collectCache();
	}
}
