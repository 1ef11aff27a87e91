/*
 * Relays a button click to ButtonEditor as a value-change event with null old and new values and
 * realtime false.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
  final ButtonEditor owner;
  ButtonActionListener(ButtonEditor owner) {
    super();
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e){
    //fire event
    owner.fireValueChanged(null, null, false);
  }
}
