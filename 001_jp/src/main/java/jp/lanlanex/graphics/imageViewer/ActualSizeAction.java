/*
 * Switches the viewer to actual size while keeping the same logical point in the middle of the
 * view, with viewer.suppressRepaint set while the steps run.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

class ActualSizeAction implements ActionListener {
  final ImageViewer viewer;

  ActualSizeAction(ImageViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    viewer.suppressRepaint = true;

    Point2D.Double point = viewer.view.getViewCenter();
    double canvasPPI = viewer.view.getPixelRatio();
    // The scale is the reciprocal of the pixel ratio, so a ratio of 2 gives a scale of 0.5.
    viewer.view.setScale(1f / canvasPPI);
    viewer.view.updateLayout();
    viewer.view.centerOn(point);

    viewer.updateZoomLabel(viewer.view, viewer.zoomLabel);
    viewer.suppressRepaint = false;
  }

}
