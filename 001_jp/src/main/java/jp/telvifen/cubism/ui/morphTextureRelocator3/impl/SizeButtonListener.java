/*
 * Forwards each press of the size button to changeTextureSize, which asks for a size and adds a
 * new texture tab.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeButtonListener implements ActionListener {
  final TextureRelocatorPanel panel;

  SizeButtonListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.changeTextureSize();
  }
}
