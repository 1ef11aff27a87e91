/*
 * Passes the argument array of a tree selection event to the main frame's applyDrawSelection, the
 * same target ActionArgsListener uses for parts-tree events. Any Throwable is printed and
 * swallowed.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.ui.baseDataTree.SelectionEvent;
import jp.telvifen.cubism.ui.baseDataTree.SelectionListener;

class EventArgsListener implements SelectionListener {

    @Override
    public void onSelected( SelectionEvent e ) {
        try{
            Object[] args = e.getArgs();

            frame.applyDrawSelection( args ) ;
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // void onSelected( SelectionEvent e )


    final MainFrame frame ;
    EventArgsListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor

} // class EventArgsListener
