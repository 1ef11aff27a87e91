/*
 * Hover handling for a SplitDivider. Entering schedules a DividerHoverColorTask through UtThread
 * with a 100 delay under the key "Divider:hover". Leaving restores the normal colour immediately,
 * then passes that same key again with zero delay and a null task.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.thread.UtThread;

class DividerHoverListener extends MouseAdapter
{
    final SplitDivider divider;

    DividerHoverListener( SplitDivider divider )
    {
        this.divider = divider;
    }

    @Override
    public void mouseEntered( MouseEvent e )
    {
        UtThread.invokeLaterOnce( 100 , "Divider:hover" , new DividerHoverColorTask( this ) );        
    }

    @Override
    public void mouseExited( MouseEvent e )
    {
        divider.setBackground( divider.normalColor );
        UtThread.invokeLaterOnce( 0 , "Divider:hover" , null );
    }
    
}
