/*
 * Swing action that calls commit on the owner's tool control each time it is performed, ignoring
 * the event.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolCommandAction extends AbstractAction {
   final EditEventHandler owner;

   ToolCommandAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.toolControl.commit();
   }
}
