/*
 * Thread that runs one backup pass through the listener's owning manager.
 */
package jp.telvifen.anime.ctrl;

class  BackupThread  extends Thread {
    final BackupTimerListener listener;
            
    BackupThread(BackupTimerListener listener){
        this.listener = listener;
    }
    
    public  void run(){
        this.listener.owner.runBackup();
    }
}
