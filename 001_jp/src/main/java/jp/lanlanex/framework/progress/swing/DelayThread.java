/*
 * Sleeps for the delay, ignoring any exception, including the interrupt from finish, then queues
 * ShowAtLocationTask to restore the cursors and place the dialog.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.Point;

import jp.lanlanex.thread.UtThread;

class DelayThread extends Thread {

	final ProgressDialog progressDialog;
	private final int delay;
	private final Point point;
	
	DelayThread(ProgressDialog progressDialog, int delay,Point point) {
		super();
		this.progressDialog = progressDialog;
		this.delay=delay;
		this.point=point;
		
	}

	public void run() {
			try {
				sleep(delay);
			} catch (Exception ex) {
			}
			UtThread.invokeLater(new ShowAtLocationTask(this,point));
	}
}
