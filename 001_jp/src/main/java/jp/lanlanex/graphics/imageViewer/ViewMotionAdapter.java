/*
 * Handles mouse motion over the viewer's panel. Every move or drag rewrites the position label,
 * and a qualifying drag scrolls the viewport by the drag delta. The scroll is clamped to the
 * panel, and the same position is applied to linked viewers.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.JViewport;

import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.GuiUtils;

class ViewMotionAdapter extends MouseMotionAdapter
{
  final ImageViewer viewer;
  ViewMotionAdapter(ImageViewer viewer)
  {
    this.viewer = viewer;
  }
  public void mouseMoved(MouseEvent e)
  {
    updateStatus(e);
  }
  private void updateStatus(MouseEvent e)
  {
    try
    {
      // The label shows logical coordinates divided by the pixel ratio: logical (200, 80) with
      // ratio 2 reads 100.00 and 40.00.
      Point2D.Double logical = viewer.view.toLogical((Point2D)e.getPoint());
      Point scrPoint = viewer.view.getLocationOnScreen();
      String info = "";
      double realScale = viewer.view.getPixelRatio();
      String pos;
      if (realScale == 1.0)
        pos = String.format(" [% 8.2f ,% 8.2f ]", logical.x, logical.y);
      else
        pos = String.format(" [% 8.2f ,% 8.2f ]", logical.x / realScale, logical.y
            / realScale);
      if (viewer.pixelPicking)
      {
        if (viewer.robot != null)
        {
          // The screen point is the panel's screen origin plus the event point, and getPixelColor
          // reads the color currently shown there.
          Color color = viewer.robot.getPixelColor(scrPoint.x + e.getX(), scrPoint.y
              + e.getY());
          info = String.format(" #%s  %s", PathTemplate.toHex(color.getRGB()), pos);
        }
      }
      else
      {
        info = pos;
      }
      viewer.posLabel.setText(info);

    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }

  public void mouseDragged(MouseEvent e)
  {
    try
    {
      // The dragger is updated and the label refreshed before the mode checks, so even drags that
      // do not scroll still track the pointer.
      viewer.dragger.onDrag(e);
      updateStatus(e);
      if (viewer.dragMode == 2)
        return;
      if (viewer.dragger.pressPointer.getButton() != MouseEvent.BUTTON1
          || !(viewer.dragMode == 1 || GuiUtils.isKeyPressed(KeyEvent.VK_SPACE)))
        return;
      JViewport vport = viewer.scrollPane.getViewport();
      Dimension size = vport.getSize();
      Point p = vport.getViewPosition();
      int x = p.x - viewer.dragger.getDeltaX();
      int y = p.y - viewer.dragger.getDeltaY();
      // Clamping: a viewport at x 100 with delta -500, a view 800 wide and a viewport 300 wide
      // gives 600, which is cut back to 500.
      if (x < 0)
      {
        x = 0;
      }
      else if (x + size.width > viewer.view.getWidth())
      {
        x = viewer.view.getWidth() - size.width;
      }
      if (y < 0)
      {
        y = 0;
      }
      else if (y + size.height > viewer.view.getHeight())
      {
        y = viewer.view.getHeight() - size.height;
      }
      Point p0 = new Point(x, y);
      vport.setViewPosition(p0);

      // Passes the shift actually applied (x - p.x, y - p.y), which clamping can make smaller than
      // the drag delta.
      viewer.dragger.moveBy(-(p.x - x), -(p.y - y));
      viewer.repaint();
      for (int i = 0; i < viewer.linkedViewers.size(); i++)
      {
        ImageViewer t = (ImageViewer)viewer.linkedViewers.get(i);
        t.scrollPane.getViewport().setViewPosition(p0);
        t.scrollPane.repaint();
      }

    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }
}
