/*
 * Forwards the values carried by a parts-tree event to the main frame's applyDrawSelection. Any
 * Throwable is printed and swallowed, so a failure never propagates back to the tree.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.ui.partstree.PartsTreeEvent;
import jp.telvifen.cubism.ui.partstree.PartsTreeListener;

class ActionArgsListener implements PartsTreeListener {

    @Override
    public void onEvent( PartsTreeEvent e ) {
        try{
            Object[] results = e.getValues();

            frame.applyDrawSelection( results ) ;
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    }
    final MainFrame frame ;
    ActionArgsListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor

} // class ActionArgsListener
