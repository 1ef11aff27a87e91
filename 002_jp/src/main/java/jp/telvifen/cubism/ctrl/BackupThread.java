/*
 * Runs a single AutoBackup.createBackup call on its own thread.
 */
package jp.telvifen.cubism.ctrl;

class BackupThread extends Thread {
  final BackupTimerListener listener;

  BackupThread(BackupTimerListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    AutoBackup.createBackup();
  }
}
