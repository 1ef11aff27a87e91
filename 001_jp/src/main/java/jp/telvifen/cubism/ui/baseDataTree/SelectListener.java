/*
 * Runs the owning panel's guarded selection sync, with scrolling requested, whenever the link
 * button fires.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectListener 
implements ActionListener
{
   final BaseDataTreePanel owner;

   SelectListener(BaseDataTreePanel owner)
   {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      owner.syncSelectionGuarded(true);
   }
}
