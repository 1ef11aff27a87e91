/*
 * Runnable that triggers the main frame's scaleTool by calling its actionPerformed with a blank
 * synthetic event sourced from this task. Errors are printed, not rethrown.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;

class MenuFireTask implements Runnable {
    @Override
    public void run() {
        try{
            CubismApp.mainFrame.scaleTool.actionPerformed( new ActionEvent(this, 0, "") ) ;
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // run
    final MainFrame frame ;
    MenuFireTask( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class MenuFireTask
