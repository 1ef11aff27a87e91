/*
 * Edit listener that, on each state change, updates the owner's state, refreshes everything and
 * then updates the panels, without rebuilding the model.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class UndoStateListener implements EditChangeListener {
   final EditEventHandler owner;

   UndoStateListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void stateChanged(EditChangeEvent e) {
      this.owner.updateState();
      this.owner.refreshAll();
      this.owner.updatePanels();
   }
}
