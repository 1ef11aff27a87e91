/*
 * On a window-close request, asks the main frame to confirm. If confirmed, the frame is disposed;
 * otherwise it is made visible again, so the close does not go through.
 */
package jp.telvifen.cubism;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        try{
            if( CubismApp.mainFrame.confirmClose() ){
                frame.dispose() ;
            }else{
                frame.setVisible( true ) ;
            }
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // void windowClosing

    final MainFrame frame ;
    WindowCloseListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class WindowCloseListener
