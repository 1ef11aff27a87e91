/*
 * Fits the whole image into the viewport via showAll, which picks the zoom for a 30-pixel margin
 * and centres, then shows the new scale in the label.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class ShowAllActionListener implements ActionListener {
  final ImageViewerPanel owner;

  private final JLabel label;

  ShowAllActionListener(ImageViewerPanel owner, JLabel label) {
    this.owner = owner;
    this.label = label;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.viewer.showAll();
    ImageViewerPanel.updateZoomLabel(this.owner.viewer, this.label);
  }
}
