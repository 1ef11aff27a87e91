/*
 * Turns a preset picked in the combo box into a scale: the item's whole percent is divided by 100
 * and handed to the dialog's applyScale.
 */
package jp.telvifen.cubism.ui.imagesize;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {
  final ImageSizeDialog owner;

  ComboSelectionListener(ImageSizeDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // Ignores events while the dialog holds its updating flag.
      if(!owner.updating){
        SizeItem item = (SizeItem)owner.sizeSelect.getSelectedItem();
        if(item!=null){
          owner.applyScale(item.getValue()/100.0);
        }
      }
    } catch(Exception ex) {
      System.out.println(ex.getMessage());
    }
  }
}
