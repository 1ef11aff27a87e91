/*
 * On each toggle, regenerates the meshes through the dialog when the selection check box is
 * ticked, then always repaints the owner's dialog.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshToggleListener implements ActionListener
{
  RefreshToggleListener(PsdLayoutDialog owner)
  {
    this.owner = owner;
  }
  
  PsdLayoutDialog owner;
  
  public void actionPerformed(ActionEvent ev)
  {
    if (owner.owner.controls.selectionCheckBox.isSelected())
      owner.regenerateMeshes();

    owner.owner.dialog.repaint();
  }
}
