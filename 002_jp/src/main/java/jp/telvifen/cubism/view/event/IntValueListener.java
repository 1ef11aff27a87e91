/*
 * Copies each integer from a value control into the static EditEventHandler.numericSetting, a
 * field shared by all owner instances.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class IntValueListener implements ValueListener {
   final EditEventHandler owner;

   IntValueListener(EditEventHandler owner) {
      this.owner = owner;
   }

   public void valueChanged(ValueEvent e) {
      EditEventHandler.numericSetting = (Integer)e.getValue();
   }
}
