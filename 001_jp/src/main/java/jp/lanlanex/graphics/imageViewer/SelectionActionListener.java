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
    // The selected entry of the page list becomes the shown image. null is passed below because no
    // mouse position goes with this change.
    this.owner.viewer.setIndex(this.owner.pageCombo.getSelectedIndex());
    this.owner.viewer.repaint();
    this.owner.updateInfo((MouseEvent) null);
  }
}
