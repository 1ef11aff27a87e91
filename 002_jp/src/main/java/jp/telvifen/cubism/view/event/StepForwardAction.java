/*
 * Swing action that calls the owner's step with 1, the counterpart of the -1 in
 * StepBackwardAction.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepForwardAction extends AbstractAction {
   final EditEventHandler owner;

   StepForwardAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.step(1);
   }
}
