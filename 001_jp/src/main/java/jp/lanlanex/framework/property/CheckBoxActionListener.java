/*
 * On a user click, passes the checkbox's new state to applyState with the checkbox as source, so
 * the box is not set again, and fires an event.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {
  final CheckBoxEditor owner;
  CheckBoxActionListener(CheckBoxEditor owner) {
    super();
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    owner.applyState(owner.checkBox.isSelected(), owner.checkBox, true);
  }
}
