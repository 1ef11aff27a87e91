/*
 * Handles Enter in the rotation field by applying only the rotation text, in degrees, to every
 * selected layer.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RotationFieldListener implements ActionListener {
  final TextureRelocatorPanel panel;

  RotationFieldListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.applyFields(false, false, true, false);
  }
}
