/*
 * Swing action that calls the owner's resetView each time it is performed; the event itself is
 * ignored.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
   final EditEventHandler owner;

   ResetAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.resetView();
   }
}
