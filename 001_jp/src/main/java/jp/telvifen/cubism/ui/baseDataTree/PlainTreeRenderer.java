/*
 * Renderer subclass that adds no behaviour: its constructor adds nothing to the inherited setup,
 * and its cell method returns the inherited row panel. TreeEditor draws with one.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Component;

import javax.swing.JTree;

public class PlainTreeRenderer extends BaseDataTreeRenderer
{
   public PlainTreeRenderer()
   {
   }
   
   public Component getTreeCellRendererComponent(
         JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) 
   {
      return super.getTreeCellRendererComponent(
            tree, value, selected, expanded, leaf, row, hasFocus);
   }
}
