/*
 * Runs on the event thread after the delay: it restores the cursors ShowDialogTask changed and
 * moves the dialog to the point saved in showAfter.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.Point;

import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ShowAtLocationTask  implements Runnable {
	final DelayThread delayThread;
	private final Point point;
	ShowAtLocationTask(DelayThread delayThread,Point point) {
		this.delayThread = delayThread;
		this.point=point;

	}

	public void run() {
		CursorFactory.restoreCursors();
		delayThread.progressDialog.setLocation(point);
	}

}
