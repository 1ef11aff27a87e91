/*
 * Commits the field text when focus is lost and fires an event even if the text is unchanged, so
 * Enter followed by leaving the field fires twice; gaining focus does nothing.
 */
package jp.lanlanex.framework.property;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextFocusListener implements FocusListener {
  final TextEditor owner;
  TextFocusListener(TextEditor owner) {
    super();
    this.owner = owner;
  }
  public void focusLost(FocusEvent e) {
    owner.applyText(owner.field.getText(), owner.field, true);
  }
  
  public void focusGained(FocusEvent e) {}
}
