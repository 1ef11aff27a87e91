package jp.lanlanex.design.framework.palette.layout;

/**
 * Runs after the delay set in mouseEntered and sets the divider's hover colour.
 */
class DividerColorReset implements Runnable
{
    final DividerHoverListener listener;

    DividerColorReset( DividerHoverListener listener )
    {
        this.listener = listener;
    }
    
    public void run()
    {
        listener.divider.setBackground( listener.divider.hoverColor );
    }
}
