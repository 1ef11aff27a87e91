package jp.lanlanex.graphics.imageViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetZoomAction implements ActionListener {
  final ImageViewer viewer;

  ResetZoomAction(ImageViewer viewer) {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    viewer.suppressRepaint = true;
    // showAll chooses scale and position itself, so no view center is saved first.
    viewer.view.showAll();
    viewer.updateZoomLabel(viewer.view, viewer.zoomLabel);
    viewer.suppressRepaint = false;
  }
}
