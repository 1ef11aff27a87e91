/*
 * Swing action with the given label that calls back on the owner's layer control each time it is
 * performed.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LayerBackAction extends AbstractAction {
   final EditEventHandler owner;

   LayerBackAction(EditEventHandler owner, String text) {
      super(text);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.layerControl.back();
   }
}
