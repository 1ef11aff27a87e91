/*
 * Tree cell editor that lets a mouse event start editing only when it lands in a 40-pixel strip at
 * the current offset of a creator node's row. It takes its editing icon from the renderer's leaf,
 * open or closed icon.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

public class BaseDataTreeCellEditor extends DefaultTreeCellEditor
{

   public BaseDataTreeCellEditor(
         JTree tree, 
         BaseDataTreeRenderer renderer, 
         TreeEditor editor)
   {
      super(tree, renderer, editor);
   }

   
   
   /**
    * Chooses only the editing icon from the node's state. Unlike the base version it never
    * recomputes offset, so offset keeps its previous value.
    */
   protected void determineOffset(JTree tree, Object value, 
                                  boolean isSelected, 
                                  boolean expanded, boolean leaf,
                                  int row) 
   {
      if (renderer != null) {
         if (leaf)
            editingIcon = renderer.getLeafIcon();
         else if (expanded)
            editingIcon = renderer.getOpenIcon();
         else
            editingIcon = renderer.getClosedIcon();
      } 
      else
      {
         editingIcon = null;
      }
   }

   /**
    * Only mouse events can start editing at once, and only through isLinkHit. Keyboard and other
    * events give false.
    */
   protected boolean canEditImmediately(EventObject event)
   {
      boolean ok = false;
      
      if (event instanceof MouseEvent)
      {
         MouseEvent e = (MouseEvent)event;         
         ok = isLinkHit(e);
      }
      
      return ok;
   }

   
   /**
    * Public so that TreeMouseListener can skip selection handling for releases that land on the
    * strip.
    */
   public boolean isLinkHit(MouseEvent e)
   {
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      
      if (path == null)
      {
         return false;
      }
      
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      boolean ok = false;

      if (selectedNode instanceof BaseDataCreatorTreeNode)
      {
         // Bounds come from lastRow, kept by the base editor, rather than from the row under the
         // mouse. Null bounds give false.
         Rectangle r = tree.getRowBounds(lastRow);
         
         if (r == null)
         {
            return false;
         }
         
         // For example, a row at x 0 with offset 20 tests x from 20 to 59, because contains
         // excludes x + width.
         r.translate(offset, 0);
         r.width = 40;
         
         ok = r.contains(e.getPoint());
      }
      return ok;
   }
}
