/*
 * Turns a press on the lock button into one toggleLock call and ignores presses within 500 ms of
 * the last accepted one. On release it clears the lock override, which ends drag painting.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LockToggleListener extends MouseAdapter
{
    long lastPress = 0;
    final TreeCellEditors.PartsTreeCellEditor editor;
    LockToggleListener(TreeCellEditors.PartsTreeCellEditor partsTreeCellEditor)
    {
        super();
        editor = partsTreeCellEditor;
    }

    public void mousePressed(MouseEvent e)
    {
        if( System.currentTimeMillis() - lastPress < 500 ) return;
        lastPress = System.currentTimeMillis();
        editor.toggleLock();
    }

    public void mouseReleased(MouseEvent e)
    {
        TreeCellFlags.getInstance().clearOverride("PartsTreeCell#locked");
    }

}
