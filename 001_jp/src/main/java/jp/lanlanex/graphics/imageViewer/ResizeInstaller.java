/*
 * Run once later by ImageViewer, it records the scroll pane's bounds at that moment and attaches a
 * ResizeAdjuster that starts from them.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Rectangle;

class ResizeInstaller implements Runnable
{
  final ImageViewer viewer;
  ResizeInstaller(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  public void run()
  {
    Rectangle bounds = viewer.scrollPane.getBounds();
    viewer.scrollPane.addComponentListener(new ResizeAdjuster(this, bounds));
  }
}
