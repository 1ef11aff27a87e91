/*
 * Runnable that LipSyncTask hands to the Swing thread to run the app cleaner's cleanAll.
 */
package jp.telvifen.anime.ctrl;

class SwingRefreshTask implements Runnable {
    final LipSyncTask owner;
    
    SwingRefreshTask(LipSyncTask owner){
        this.owner = owner;
    }
    
    public   void run(){
        owner.owner.app.getCleaner().cleanAll();
    }
}
