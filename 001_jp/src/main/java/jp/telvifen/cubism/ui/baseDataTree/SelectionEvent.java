/*
 * Event carrying the user objects of the selected tree paths and the path under the mouse, with an
 * id one past AWT's reserved range.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.AWTEvent;

import javax.swing.tree.TreePath;

public class SelectionEvent extends AWTEvent
{
   Object[] args;
   TreePath path;
   
   public SelectionEvent(Object source, Object[] args, TreePath path)
   {
      super(source, AWTEvent.RESERVED_ID_MAX + 1);
      this.args = args;
      this.path = path;
   }
   
   
   public Object[] getArgs()
   {
      return args;
   }
}
