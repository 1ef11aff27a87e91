/*
 * Reacts to each edit of the percent field by dividing it by 100 and passing it to setScale, which
 * recomputes width, height and memory size.
 */
package jp.telvifen.cubism.ui.imagesize;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ScaleFieldListener implements DocumentListener {
  final ImageSizeDialog owner;

  ScaleFieldListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void changedUpdate(DocumentEvent e) {
    applyScaleChange();
  }

  public void removeUpdate(DocumentEvent e) {
    applyScaleChange();
  }

  public void insertUpdate(DocumentEvent e) {
    applyScaleChange();
  }

  private void applyScaleChange() {
    try {
      if(owner.updating){
        return;
      }
      // Typed 150 becomes 1.5; empty or non-numeric text throws and the catch only prints the
      // message.
      double scale=Double.parseDouble(owner.scaleField.getText()) / 100.0;
      owner.setScale(scale);
    } catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
