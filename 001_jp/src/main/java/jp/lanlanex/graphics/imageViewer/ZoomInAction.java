/*
 * Steps the viewer one zoom level up through nextZoom with direction 1, keeping the logical point
 * at the view center in place, with suppressRepaint set meanwhile.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

class ZoomInAction implements ActionListener {
  final ImageViewer viewer;

  ZoomInAction(ImageViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    viewer.suppressRepaint = true;
    Point2D.Double point = viewer.view.getViewCenter();
    double scale = viewer.nextZoom(viewer.view.getScale(), 1);

    viewer.view.setScale(scale);
    // The layout is recomputed for the new scale before centerOn uses it.
    viewer.view.updateLayout();
    viewer.view.centerOn(point);
    viewer.view.repaint();

    viewer.updateZoomLabel(viewer.view, viewer.zoomLabel);
    viewer.suppressRepaint = false;
  }
}
