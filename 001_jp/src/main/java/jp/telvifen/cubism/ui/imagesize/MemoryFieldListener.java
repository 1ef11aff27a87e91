/*
 * Reacts to each edit of the memory field by parsing it as megabytes and passing it to setSize,
 * which derives scale, width and height from that value.
 */
package jp.telvifen.cubism.ui.imagesize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class MemoryFieldListener implements DocumentListener {
  final ImageSizeDialog owner;

  MemoryFieldListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void changedUpdate(DocumentEvent e) {
    applySizeChange();
  }

  public void removeUpdate(DocumentEvent e) {
    applySizeChange();
  }

  public void insertUpdate(DocumentEvent e) {
    applySizeChange();
  }

  private void applySizeChange() {
    try {
      if(owner.updating){
        return;
      }
      // Unparsable text throws; the catch prints the message and changes nothing.
      double size = Double.parseDouble(owner.sizeField.getText());
      owner.setSize(size);
    } catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
