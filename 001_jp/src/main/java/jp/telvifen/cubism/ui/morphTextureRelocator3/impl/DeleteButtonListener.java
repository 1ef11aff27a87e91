/*
 * Forwards each press of the panel's delete button to deleteTab, which removes the selected
 * texture only when it holds no layers.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {
  final TextureRelocatorPanel panel;

  DeleteButtonListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.deleteTab();
  }
}
