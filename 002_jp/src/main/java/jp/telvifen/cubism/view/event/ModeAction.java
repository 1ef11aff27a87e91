/*
 * Swing action that calls the owner's adjustLevel with 2, unlike the 1 and -1 of the increment and
 * decrement actions.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModeAction extends AbstractAction {
   final EditEventHandler owner;

   ModeAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.adjustLevel(2);
   }
}
