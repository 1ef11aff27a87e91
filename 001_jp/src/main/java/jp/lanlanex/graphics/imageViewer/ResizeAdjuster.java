/*
 * Keeps the middle of the visible area in place when the scroll pane is resized, using the bounds
 * recorded by ResizeInstaller as the previous size.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdjuster extends ComponentAdapter
{
  final ResizeInstaller installer;
  ResizeAdjuster(ResizeInstaller installer, Rectangle bounds)
  {
    this.installer = installer;
    this.bounds = bounds;
  }

  private final Rectangle bounds;

  public void componentResized(ComponentEvent event)
  {
    try
    {
      Rectangle newBounds = installer.viewer.scrollPane.getBounds();
      if (installer.viewer.scrollPane.isShowing())
      {
        // クリッピングの変更にあわせて、表示位置を変更する
        int dx = (newBounds.width - bounds.width) / 2;
        int dy = (newBounds.height - bounds.height) / 2;
        // Growing from 600 to 800 wide gives a dx of 100, so the visible rectangle shifts 100 to
        // the left to keep its center.
        Rectangle clip = installer.viewer.view.getVisibleRect();
        clip.translate(-dx, -dy);
        installer.viewer.view.scrollRectToVisible(clip);
      }
      // Recorded even while hidden, so the next resize is measured from the latest size.
      bounds.setBounds(newBounds);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
