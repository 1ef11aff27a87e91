/*
 * On Enter, commits the field text through TextEditor.applyText with the field as source, so the
 * field is not rewritten, and fires an event.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextActionListener implements ActionListener {
  final TextEditor owner;
  TextActionListener(TextEditor owner) {
    super();
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    owner.applyText(owner.field.getText(), owner.field, true);
  }
}
