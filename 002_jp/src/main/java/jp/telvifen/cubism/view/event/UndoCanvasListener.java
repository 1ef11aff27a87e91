/*
 * Edit listener that rebuilds the owner's model whenever an edit it is attached to changes state.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class UndoCanvasListener implements EditChangeListener {
   final EditEventHandler owner;

   UndoCanvasListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void stateChanged(EditChangeEvent e) {
      this.owner.updateModel();
   }
}
