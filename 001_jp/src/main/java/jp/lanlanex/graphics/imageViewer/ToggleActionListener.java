/*
 * Applies the checkbox state to the viewer's grid visibility each time the checkbox fires.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleActionListener implements ActionListener {
  final ImageViewerPanel owner;

  private final JCheckBox checkBox;

  ToggleActionListener(ImageViewerPanel owner, JCheckBox checkBox) {
    this.owner = owner;
    this.checkBox = checkBox;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The current selection is read at event time, so the viewer follows the box's state rather
    // than flipping its own.
    this.owner.viewer.setGridVisible(this.checkBox.isSelected());
  }
}
