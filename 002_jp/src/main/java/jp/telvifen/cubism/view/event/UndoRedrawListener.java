/*
 * Edit listener that updates the owner's state and then rebuilds its model each time an attached
 * edit changes state.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class UndoRedrawListener implements EditChangeListener {
   final EditEventHandler owner;

   UndoRedrawListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void stateChanged(EditChangeEvent e) {
      this.owner.updateState();
      this.owner.updateModel();
   }
}
