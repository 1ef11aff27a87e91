/*
 * Handles Enter in the Y field by applying only the Y translation text to every selected layer,
 * keeping their other components as read from each matrix.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YFieldListener implements ActionListener {
  final TextureRelocatorPanel panel;

  YFieldListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.applyFields(false, true, false, false);
  }
}
