package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoStateListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoStateListener(EditEventHandler owner) {
      this.owner = owner;
   }

   /**
    * On undo state changes this updates the state, refreshes everything and then updates the
    * panels, in that order.
    */
   public void onStateChanged(UndoStateEvent e) {
      this.owner.updateState();
      this.owner.refreshAll();
      this.owner.updatePanels();
   }
}
