/*
 * Keeps the main frame's tool controls in step with the view. On each mode change it selects the
 * matching tool, and any mode code without its own case falls back to the select tool. Errors are
 * printed and swallowed.
 */
package jp.telvifen.cubism;

import jp.telvifen.cubism.view.ViewStateEvent;
import jp.telvifen.cubism.view.ViewStateListener;

class ViewModeListener implements ViewStateListener {

    @Override
    public void onModeChanged( ViewStateEvent e ) {
        try{

            int mode = e.getMode();
            switch( mode ){

                case 4:
                    frame.moveTool.setSelected( true ) ;
                    break;

                case 8:
                    frame.gridTool.setSelected( true ) ;
                    break;

                case 9:
                    frame.zoomInTool.setSelected( true ) ;
                    break;

                case 10:
                    frame.zoomOutTool.setSelected( true ) ;
                    break;

                case 14:
                    frame.handTool.setSelected( true ) ;
                    break;

                // Example: mode 14 selects handTool, while a mode such as 0 or 5, having no case
                // of its own, selects selectTool.
                default:
                    frame.selectTool.setSelected( true ) ;
                    break;
            }// switch
        }catch( Throwable th ){
            th.printStackTrace() ;
        }
    } // void viewModeChanged(ViewEvent e)
    final MainFrame frame ;
    ViewModeListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor

} // class ViewModeListener
