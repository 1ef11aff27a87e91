/*
 * On each state change of an attached edit, this listener updates the owner's state first and then
 * rebuilds its model.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class UndoRefreshListener implements EditChangeListener {
   final EditEventHandler owner;

   UndoRefreshListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void stateChanged(EditChangeEvent e) {
      this.owner.updateState();
      this.owner.updateModel();
   }
}
