/*
 * Swing timer listener that starts a new BackupThread on each tick, so the backup runs off the
 * event dispatch thread.
 */
package jp.telvifen.anime.ctrl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackupTimerListener implements ActionListener {
    final AnimeBackupManager owner;
    
    BackupTimerListener(AnimeBackupManager owner){
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent evt){
        BackupThread thread = new BackupThread(this);
        thread.start();
    }
}
