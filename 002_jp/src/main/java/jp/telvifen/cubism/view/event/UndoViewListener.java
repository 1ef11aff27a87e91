/*
 * Edit listener whose only reaction to a state change of an attached edit is to rebuild the
 * owner's model.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class UndoViewListener implements EditChangeListener {
   final EditEventHandler owner;

   UndoViewListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void stateChanged(EditChangeEvent e) {
      this.owner.updateModel();
   }
}
