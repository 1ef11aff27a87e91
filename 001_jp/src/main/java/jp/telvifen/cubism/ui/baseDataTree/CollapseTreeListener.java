/*
 * Collapses every node of the owning panel's tree through TreeUtil whenever its action fires; the
 * panel wires it to its collapse button.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.TreeUtil;

class CollapseTreeListener 
implements ActionListener
{
   final BaseDataTreePanel owner;

   CollapseTreeListener(BaseDataTreePanel owner)
   {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      TreeUtil.collapseAll(owner.tree);
   }
}
