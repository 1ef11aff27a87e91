/*
 * Timer task whose every tick starts a background LDImage cache collection.
 */
package jp.telvifen.type_editor.image;

import java.util.TimerTask;

class  ArchiveTask
	extends TimerTask
{
	@Override
	public void run()
	{
		LDImage.runScheduledCollect();
	}
}
