/*
 * Zooms the viewer by powers of two on each wheel event, anchored at the cursor through zoomAt,
 * then updates the zoom label.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JLabel;

// zoom callback listener
class ZoomWheelListener implements MouseWheelListener {
  final ImageViewerPanel owner;

  private final JLabel label;

  ZoomWheelListener(
    ImageViewerPanel owner, JLabel label
  ) {
    this.owner = owner;
    this.label = label;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    int direction = e.getWheelRotation();
    Point cursor = e.getPoint();
    double currentScale = this.owner.viewer.getScale();
    double baseFactor = 2.0;
    // The factor is 2 to the minus rotation: a rotation of -1 doubles the scale, +1 halves it, -2
    // multiplies it by 4, and 0 leaves it unchanged.
    double factor = Math.pow(baseFactor, -direction);
    double newScale = currentScale * factor;
    this.owner.viewer.zoomAt(cursor, newScale);
    ImageViewerPanel.updateZoomLabel(this.owner.viewer, this.label);
  }
}
