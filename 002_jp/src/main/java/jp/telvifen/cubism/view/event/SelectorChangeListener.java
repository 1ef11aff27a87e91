package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.selector.IdSelector;
import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;

class SelectorChangeListener implements SelectionListener {
   final EditEventHandler owner;

   SelectorChangeListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void selectionChanged(SelectionEvent e) {
      this.owner.updateState();
      // The event's selector must be an IdSelector. The owner's state is updated before applying
      // it, and the tool state after.
      IdSelector idsel = (IdSelector)e.getSelector();
      this.owner.applySelector(idsel);
      EditorViewController.schedulePaletteUpdate(e.getItems());
      this.owner.updateToolState();
   }
}
