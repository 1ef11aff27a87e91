/*
 * Swing action that calls back on the owner's tool control; the other tool actions call commit,
 * end and discard.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolBackAction extends AbstractAction {
   final EditEventHandler owner;

   ToolBackAction(EditEventHandler owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.toolControl.back();
   }
}
