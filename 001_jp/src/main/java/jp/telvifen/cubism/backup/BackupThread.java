/*
 * Thread that makes one BackupManager.backupNow call, so the backup runs off the timer's thread.
 */
package jp.telvifen.cubism.backup;

class BackupThread extends Thread
{
    final TimerTickListener listener;
    
    BackupThread(TimerTickListener listener)
    {
        this.listener = listener;
    }
    
    public void run()
    {
        BackupManager.backupNow();
    }
}
