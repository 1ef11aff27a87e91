/*
 * Reacts to each edit of the height field by parsing it as an integer and passing it to setHeight,
 * which recomputes width, scale and memory size from it.
 */
package jp.telvifen.cubism.ui.imagesize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HeightFieldListener implements DocumentListener {
  final ImageSizeDialog owner;

  HeightFieldListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void changedUpdate(DocumentEvent e) {
    applyHeightChange();
  }

  public void removeUpdate(DocumentEvent e) {
    applyHeightChange();
  }

  public void insertUpdate(DocumentEvent e) {
    applyHeightChange();
  }

  private void applyHeightChange() {
    try {
      if(owner.updating){
        return;
      }
      // Empty or non-numeric text throws here; the catch prints the message and changes nothing.
      int s=Integer.parseInt(owner.heightField.getText());
      owner.setHeight(s);
    } catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
