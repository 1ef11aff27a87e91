/*
 * Runnable that resets the editor views through EditorViewController when run; it does not use its
 * owner.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.EditorViewController;

class StaticActionTask implements Runnable {
   final EditEventHandler owner;

   StaticActionTask(EditEventHandler owner) {
      this.owner = owner;
   }

   public void run() {
      EditorViewController.resetViews();
   }
}
