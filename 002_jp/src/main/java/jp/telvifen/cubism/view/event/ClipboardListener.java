/*
 * Tells the owner to refresh its clipboard-dependent state whenever the data flavors available on
 * the clipboard it listens to change.
 */
package jp.telvifen.cubism.view.event;

import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;

class ClipboardListener implements FlavorListener {
   final EditEventHandler owner;

   ClipboardListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void flavorsChanged(FlavorEvent e) {
      this.owner.updateClipboardState();
   }
}
