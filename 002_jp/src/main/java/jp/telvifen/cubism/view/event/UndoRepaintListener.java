package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoRepaintListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoRepaintListener(EditEventHandler owner) {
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
