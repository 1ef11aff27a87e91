/*
 * Frame listener that refreshes the editor views after a change, passing on whether the change is
 * still adjusting, and then updates the owner's state.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class SelectionChangeListener implements FrameListener {
   final EditEventHandler owner;

   SelectionChangeListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void frameChanged(FrameEvent e) {
      EditorViewController.refreshAfterChange(e.isAdjusting());
      this.owner.updateState();
   }
}
