/*
 * Swing action that calls the owner's step with -1; StepForwardAction does the same with 1.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepBackwardAction extends AbstractAction {
   final EditEventHandler owner;

   StepBackwardAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.step(-1);
   }
}
