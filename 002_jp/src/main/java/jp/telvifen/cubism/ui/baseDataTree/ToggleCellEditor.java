/*
 * Tree cell editor that starts editing only when a mouse event lands in the lock toggle area of a
 * BaseDataNode row. It hands the BaseDataCellEditor to DefaultTreeCellEditor, and the panel also
 * calls isToggleHit to keep toggle presses from firing selection events.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class ToggleCellEditor extends DefaultTreeCellEditor {
    public ToggleCellEditor(JTree tree, BaseDataCellRenderer renderer2,BaseDataCellEditor editor2) {
        super(tree,renderer2,editor2);
    }
    
    protected void determineOffset(JTree tree,
                                   Object value,
                                   boolean isSelected,
                                   boolean expanded,
                                   boolean leaf, int row)
    {
        // Picks the editing icon from the renderer's leaf, open or closed icon and does not assign
        // offset; with BaseDataCellRenderer those icons are cleared, so editingIcon ends up null.
        if(renderer != null) {
            if(leaf)
                editingIcon = renderer.getLeafIcon();
            else if(expanded)
                editingIcon = renderer.getOpenIcon();
            else
                editingIcon = renderer.getClosedIcon();
        } else
            editingIcon = null;
    }
    
    
    protected boolean canEditImmediately(EventObject event) {
        boolean retValue = false;
        
        // Events other than mouse events never start editing immediately.
        if(event instanceof MouseEvent)
            retValue = this.isToggleHit((MouseEvent)event);
        
        return retValue;
    }

    // True when the event lies within the 40px lock toggle area at the start of a base data row
    public boolean isToggleHit(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if(path == null)
            return false;
        
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        boolean hit = false;
        if(node instanceof BaseDataNode){
            // Uses the bounds of lastRow, the row the editor last recorded, rather than the row
            // under the event.
            Rectangle r = tree.getRowBounds(this.lastRow);
            if(r == null)
                return false;
            r.translate(this.offset,0);
            r.width=40;
            // Example: row bounds at x 30 with offset 0 give an area from x 30 to 69, so a press
            // at x 50 hits and one at x 80 misses.
            hit = r.contains(e.getPoint());
        }
        return hit;
    }
}
