/*
 * Swing action that calls discard on the owner's tool control each time it is performed, ignoring
 * the event.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolRunAction extends AbstractAction {
   final EditEventHandler owner;

   ToolRunAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.toolControl.discard();
   }
}
