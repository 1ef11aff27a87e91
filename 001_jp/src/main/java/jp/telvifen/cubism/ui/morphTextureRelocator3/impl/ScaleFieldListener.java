/*
 * Handles Enter in the scale field by applying only the percent value to every selected layer.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleFieldListener implements ActionListener {
  final TextureRelocatorPanel panel;

  ScaleFieldListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.applyFields(false, false, false, true);
  }
}
