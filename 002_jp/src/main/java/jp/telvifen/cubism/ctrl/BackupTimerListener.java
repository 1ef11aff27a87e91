/*
 * Timer callback that starts a fresh BackupThread on every tick, so the backup work runs off the
 * Swing event thread that fires the timer.
 */
package jp.telvifen.cubism.ctrl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTimerListener implements ActionListener {

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    new BackupThread(this).start();
  }

}
