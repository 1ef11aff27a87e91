/*
 * Zooms the viewer's panel one step per wheel event toward or away from the pointer. A Robot moves
 * the pointer to follow, the zoom label is refreshed, and the same zoom is repeated on linked
 * viewers.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelZoomListener implements MouseWheelListener
{
  final ImageViewer viewer;
  WheelZoomListener(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  public void mouseWheelMoved(MouseWheelEvent e)
  {
    try
    {
      if (viewer.wheelMode != 2)
        return;
      if (e.isAltDown() || e.isControlDown() || e.isShiftDown())
        return;
      int dir = e.getWheelRotation();
      if (dir == 0)
        return;
      // Rotations beyond 3 either way become 1 or -1; nextZoom uses only the sign of -dir, so a
      // negative rotation zooms in.
      if (dir > 3)
        dir = 1;
      else if (dir < -3)
        dir = -1;
      Point point = e.getPoint();
      Point vp = new Point();

      double scale = viewer.view.getScale();
      double newScale = viewer.nextZoom(scale, -dir);
      double scaleChange = newScale / scale;
      Rectangle rect = viewer.view.getVisibleRect();
      int center_x = rect.x + rect.width / 2;
      int center_y = rect.y + rect.height / 2;
      int offsetX = ((dir < 0) ? 30 : 15);
      int offsetY = ((dir < 0) ? 30 : 15);
      // Shift toward the center: center x 400 and pointer x 100 give 300/30 = 10 when zooming in,
      // or 300/15 = 20 when zooming out.
      int move_x = (center_x - point.x) / offsetX;
      int move_y = (center_y - point.y) / offsetY;

      try
      {
        Point origin = viewer.view.getLocationOnScreen();
        // Zooming in from 1.0 to 1.5 with move_x 10 moves the cursor (int)(1.5*10/2) = 7 pixels;
        // if no Robot can be made, the zoom still proceeds.
        int cursor_dx = (int)(scaleChange * move_x / 2);
        int cursor_dy = (int)(scaleChange * move_y / 2);
        Robot robot = new Robot();
        robot.mouseMove(origin.x + point.x + cursor_dx, origin.y + point.y + cursor_dy);
      }
      catch (AWTException e1)
      {
        e1.printStackTrace();
      }
      // When zooming in, the anchor moves away from the center, so with the numbers above vp.x is
      // 90, or 120 when zooming out.
      if (dir < 0)
      {
        move_x = -move_x;
        move_y = -move_y;
      }
      vp.x = point.x + move_x;
      vp.y = point.y + move_y;
      viewer.view.zoomAt(vp, newScale);
      viewer.updateZoomLabel(viewer.view, viewer.zoomLabel);
      for (int i = 0; i < viewer.linkedViewers.size(); i++)
      {
        ImageViewer t = (ImageViewer)viewer.linkedViewers.get(i);
        t.view.zoomAt(vp, newScale);
        t.scrollPane.repaint();
      }
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }
}
