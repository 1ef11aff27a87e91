/*
 * Resets the viewer zoom to 1.0 while keeping the logical point at the viewport centre in the
 * centre, then refreshes the zoom label.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

class ActualSizeActionListener implements ActionListener {
  final ImageViewerPanel owner;
  private final JLabel label;

  ActualSizeActionListener(ImageViewerPanel owner, JLabel label) {
    this.owner = owner;
    this.label = label;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The centre is captured in logical units before rescaling, because view coordinates change
    // once updateLayout rebuilds the transform.
    Point2D.Double p0 = this.owner.viewer.getViewCenter();
    this.owner.viewer.setScale(1.0);
    this.owner.viewer.updateLayout();
    this.owner.viewer.centerOn(p0);
    ImageViewerPanel.updateZoomLabel(this.owner.viewer, this.label);
  }
}
