/*
 * Turns a press on the visible button into one toggleVisibility call. On release it clears the
 * visible override, so TreeDragListener stops applying it.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.EditorViewController;

class VisibleToggleListener extends MouseAdapter
{
    long lastPress = 0;
    final TreeCellEditors.PartsTreeCellEditor editor;
    VisibleToggleListener(TreeCellEditors.PartsTreeCellEditor partsTreeCellEditor)
    {
        super();
        editor = partsTreeCellEditor;
    }

    public void mousePressed(MouseEvent e)
    {
        // A press within 500 ms of the last accepted press only repaints, and lastPress is not
        // updated. With presses at 0, 300 and 600 ms, the first and third toggle.
        if( System.currentTimeMillis() - lastPress < 500 )
        {
            System.out.printf("visible\t\t\t\t\t@@PartsTreeCell.Editor.Editor().new MouseAdapter() {...}\n");
            EditorViewController.repaintViews();
            return;
        }

        lastPress = System.currentTimeMillis();
        editor.toggleVisibility();
    }

    public void mouseReleased(MouseEvent e)
    {
        TreeCellFlags.getInstance().clearOverride("PartsTreeCell#visible");
    }

}
