/*
 * Sets the global wait cursor on the event thread as the dialog is shown; ShowAtLocationTask
 * restores the cursors later.
 */
package jp.lanlanex.framework.progress.swing;

import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ShowDialogTask implements Runnable {
	final ProgressDialog progressDialog;
	ShowDialogTask(jp.lanlanex.framework.progress.swing.ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;

	}
	  public void run() {
		//カーソルを変更
		CursorFactory.setGlobalCursor(CursorFactory.getWaitCursor());
	  }
}
