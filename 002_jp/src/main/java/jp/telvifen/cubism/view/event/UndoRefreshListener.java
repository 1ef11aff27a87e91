package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoRefreshListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoRefreshListener(EditEventHandler owner) {
      this.owner = owner;
   }

   /**
    * On any undo state change, updates the state first and then the model.
    */
   public void onStateChanged(UndoStateEvent e) {
      this.owner.updateState();
      this.owner.updateModel();
   }
}
