package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;

class SelectionChangeListener implements SelectionListener {
   final EditEventHandler owner;

   SelectionChangeListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void selectionChanged(SelectionEvent e) {
      // Refreshes the views for the changed items before updating the owner's state.
      EditorViewController.refreshAfterChange(e.getItems());
      this.owner.updateState();
   }
}
