/*
 * Swing action that calls the owner's adjustLevel with -1; IncrementAction is the counterpart and
 * passes 1.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DecrementAction extends AbstractAction {
   final EditEventHandler owner;

   DecrementAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.adjustLevel(-1);
   }
}
