/*
 * Handles Enter in the X field by applying only the X translation text to every selected layer,
 * keeping their other components as read from each matrix.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class XFieldListener implements ActionListener {
  final TextureRelocatorPanel panel;

  XFieldListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.applyFields(true, false, false, false);
  }
}
