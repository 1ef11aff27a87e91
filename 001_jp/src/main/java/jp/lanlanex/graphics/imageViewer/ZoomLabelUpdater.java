/*
 * Refreshes the viewer's zoom label on every scale change of the panel, unless the viewer's
 * suppressRepaint flag is set.
 */
package jp.lanlanex.graphics.imageViewer;

class ZoomLabelUpdater implements ScaleListener
{
  final ImageViewer viewer;
  ZoomLabelUpdater(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  public void onScaleChanged(double scale)
  {
    if (viewer.suppressRepaint)
      return;

    viewer.updateZoomLabel(viewer.view, viewer.zoomLabel);
  }
}
