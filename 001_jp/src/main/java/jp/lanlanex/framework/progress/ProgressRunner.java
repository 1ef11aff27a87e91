/*
 * Waits on the worker thread until the dialog is visible, polling every 100 ms, then runs the task
 * with the dialog as its progress handler.
 */
package jp.lanlanex.framework.progress;

import jp.lanlanex.framework.progress.swing.ProgressDialog;
import jp.lanlanex.thread.UtThread;

/**
 * ジョブスレッドです。プログレスダイアログが表示されるまでスレッドを寝かせます.
 * @see         jp.lanlanex.framework.progress.swing.ProgressDialog
 */
class ProgressRunner implements Runnable {
  private final ProgressHandler monitor;
  private final AsyncTask job;
  private final ProgressDialog dialog;
  public ProgressRunner(ProgressDialog dialog, AsyncTask job, ProgressHandler monitor) {
    this.job = job;
    this.monitor = monitor;
    this.dialog = dialog;
  }

  public void run() {
    while(!dialog.isVisible()){
		UtThread.sleep(100);
	}

    try {
      job.execute(monitor);
    }
    finally {
		// In finally so the dialog is disposed even when the task throws.
		dialog.finish();
    }
  }
}
