/*
 * Calls showAll on the canvas layer of the frame's paletteHandler, doing nothing when
 * getCanvasLayer returns null. Errors are printed.
 */
package jp.telvifen.cubism;

import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;

class ViewRepaintTask implements Runnable {
    @Override
    public void run() {
        try{
            LogicalUnitPanel p = frame.paletteHandler.getCanvasLayer() ;
            if( p != null ){
                p.showAll() ;
            }
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // void run
    final MainFrame frame ;
    ViewRepaintTask( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class ViewRepaintTask
