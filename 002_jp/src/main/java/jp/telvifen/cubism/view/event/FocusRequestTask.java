/*
 * Runnable that, when run, asks the owner's canvas to take keyboard focus within its window.
 */
package jp.telvifen.cubism.view.event;

class FocusRequestTask implements Runnable {
   final EditEventHandler owner;

   FocusRequestTask(EditEventHandler owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.canvas.requestFocusInWindow();
   }
}
