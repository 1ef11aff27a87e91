package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class SelectionActionListener implements ActionListener {
  final ImageViewerPanel owner;

  SelectionActionListener(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The selected index of scaleBox is used as the wheel mode. null is passed below because no
    // mouse position goes with this change.
    this.owner.viewer.setWheelMode(this.owner.scaleBox.getSelectedIndex());
    this.owner.viewer.repaint();
    this.owner.updateInfo((MouseEvent) null);
  }
}
