/*
 * Feeds mouse presses on the viewer's panel to its DragController, which
 * ViewMotionAdapter.mouseDragged relies on for the pressed button and the deltas. Clicks are
 * converted to logical coordinates and sent to the PointInspector only while one is set.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

class ViewMouseAdapter extends MouseAdapter
{
  final ImageViewer viewer;
  ViewMouseAdapter(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  /** @see java.awt.event.MouseAdapter#mouseEntered(MouseEvent) */
  public void mouseEntered(MouseEvent e)
  {
  }
  /** @see java.awt.event.MouseAdapter#mouseReleased(MouseEvent) */
  public void mouseReleased(MouseEvent e)
  {
  }
  /** @see java.awt.event.MouseAdapter#mousePressed(MouseEvent) */
  public void mousePressed(MouseEvent e)
  {
    viewer.dragger.onPress(e);
  }
  /** @see java.awt.event.MouseAdapter#mouseClicked(MouseEvent) */
  public void mouseClicked(MouseEvent e)
  {
    if (viewer.clickListener != null)
    {
      Point2D.Double wp = viewer.view.toLogical((Point2D)e.getPoint());
      viewer.clickListener.setPoint(wp.x, wp.y);
    }
  }
}
