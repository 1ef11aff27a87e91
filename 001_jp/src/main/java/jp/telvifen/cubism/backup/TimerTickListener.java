/*
 * Starts a new BackupThread on each timer tick, so the backup work runs off the Swing event
 * thread.
 */
package jp.telvifen.cubism.backup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerTickListener implements ActionListener
{
    
    public void actionPerformed(ActionEvent e)
    {   
        new BackupThread(this).start();
    }
}
