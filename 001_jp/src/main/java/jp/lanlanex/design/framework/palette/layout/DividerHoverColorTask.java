/*
 * Runnable that repaints the listener's divider in its hover colour; DividerHoverListener
 * schedules it when the mouse enters.
 */
package jp.lanlanex.design.framework.palette.layout;

class DividerHoverColorTask implements Runnable
{
    final DividerHoverListener listener;

    DividerHoverColorTask( DividerHoverListener listener )
    {
        this.listener = listener;
    }
    
    public void run()
    {
        listener.divider.setBackground( listener.divider.hoverColor );
    }
}
