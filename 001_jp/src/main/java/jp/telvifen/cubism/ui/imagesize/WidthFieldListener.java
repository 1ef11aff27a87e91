/*
 * Reacts to each edit of the width field by parsing it as an integer and passing it to setWidth,
 * which recomputes height, scale and memory size from it.
 */
package jp.telvifen.cubism.ui.imagesize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WidthFieldListener implements DocumentListener {
  final ImageSizeDialog owner;

  WidthFieldListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void changedUpdate(DocumentEvent e) {
    applyWidthChange();
  }

  public void removeUpdate(DocumentEvent e) {
    applyWidthChange();
  }

  public void insertUpdate(DocumentEvent e) {
    applyWidthChange();
  }

  private void applyWidthChange() {
    try {
      if(owner.updating){
        return;
      }
      // Empty or non-numeric text throws here; the catch prints the message and changes nothing.
      int s=Integer.parseInt(owner.widthField.getText());
      owner.setWidth(s);
    } catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
