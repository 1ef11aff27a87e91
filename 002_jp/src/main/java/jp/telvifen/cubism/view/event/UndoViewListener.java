package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoViewListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoViewListener(EditEventHandler owner) {
      this.owner = owner;
   }

   /**
    * Updates the owner's model on every undo state change; the event itself is ignored.
    */
   public void onStateChanged(UndoStateEvent e) {
      this.owner.updateModel();
   }
}
