/*
 * Scrolls the viewer so the middle of its canvas sits in the viewport centre, clamped to the
 * canvas, then repaints, without changing the zoom.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CenterActionListener implements ActionListener {
  final ImageViewerPanel owner;

  CenterActionListener(ImageViewerPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.viewer.center();
    this.owner.viewer.repaint();
  }
}
