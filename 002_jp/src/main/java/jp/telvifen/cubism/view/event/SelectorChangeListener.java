/*
 * Frame listener for an id selector. On each change it updates the owner's state, applies the
 * selector taken from the event source, schedules a palette update with the adjusting flag and
 * updates the tool state. The event source must be an IdSelector.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.selector.IdSelector;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class SelectorChangeListener implements FrameListener {
   final EditEventHandler owner;

   SelectorChangeListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void frameChanged(FrameEvent e) {
      this.owner.updateState();
      IdSelector idsel = (IdSelector)e.getSource();
      this.owner.applySelector(idsel);
      EditorViewController.schedulePaletteUpdate(e.isAdjusting());
      this.owner.updateToolState();
   }
}
