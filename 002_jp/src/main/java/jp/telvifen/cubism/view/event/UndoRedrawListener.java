package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoRedrawListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoRedrawListener(EditEventHandler owner) {
      this.owner = owner;
   }

   /**
    * On undo state changes, updates the state first and then the model.
    */
   public void onStateChanged(UndoStateEvent e) {
      this.owner.updateState();
      this.owner.updateModel();
   }
}
