/*
 * Reads the selected texture size from the combo box whenever it fires and passes it to the
 * dialog's applySize.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener
{
  ComboSelectionListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void actionPerformed(ActionEvent e)
  {
    // The combo items must be Integer objects for this cast to succeed.
    int size = ((Integer)owner.owner.controls.textureCombo.getSelectedItem()).intValue();
    owner.applySize(size);
  }
}
