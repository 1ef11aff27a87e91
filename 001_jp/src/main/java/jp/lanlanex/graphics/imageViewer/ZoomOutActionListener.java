/*
 * Halves the viewer zoom while keeping the logical point at the viewport centre centred, then
 * repaints and updates the zoom label.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

class ZoomOutActionListener implements ActionListener {
  final ImageViewerPanel owner;

  private final JLabel label;

  ZoomOutActionListener(ImageViewerPanel owner, JLabel label) {
    this.owner = owner;
    this.label = label;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Point2D.Double p0 = this.owner.viewer.getViewCenter();
    // Halving from 2^-5 gives 2^-6, which equals MIN_ZOOM and is rejected, so 2^-5 is the smallest
    // scale reached by halving from 1.0.
    this.owner.viewer.setScale(this.owner.viewer.getScale() / 2.0);
    this.owner.viewer.updateLayout();
    this.owner.viewer.centerOn(p0);
    this.owner.viewer.repaint();
    ImageViewerPanel.updateZoomLabel(this.owner.viewer, this.label);
  }
}
