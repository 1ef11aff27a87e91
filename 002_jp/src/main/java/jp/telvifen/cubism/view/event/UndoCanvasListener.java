package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class UndoCanvasListener implements UndoEditListener {
   final EditEventHandler owner;

   UndoCanvasListener(EditEventHandler owner) {
      this.owner = owner;
   }

   /**
    * Updates the owner's model whenever the undo state changes.
    */
   public void onStateChanged(UndoStateEvent e) {
      this.owner.updateModel();
   }
}
