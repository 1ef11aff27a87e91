/*
 * Forwards each action event, such as a click on the panel's apply button, to the owning panel's
 * applyChanges.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener
{
   final BaseDataTreePanel owner;

   ApplyListener(BaseDataTreePanel owner)
   {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      owner.applyChanges();
   }
}
