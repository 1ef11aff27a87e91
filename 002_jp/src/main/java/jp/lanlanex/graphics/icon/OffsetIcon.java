/*
 * Wraps another icon, keeping its reported size and painting it at the given position plus a fixed
 * offsetX and offsetY.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class OffsetIcon
    implements Icon
{
  Icon icon;
  int offsetX;
  int offsetY;

  public OffsetIcon(Icon icon, int offsetX, int offsetY)
  {
    this.icon = icon;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
  public int getIconHeight()
  {
    return icon.getIconHeight();
  }

  public int getIconWidth()
  {
    return icon.getIconWidth();
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    // The offset moves only the drawing, not the reported bounds.
    icon.paintIcon(c ,g ,x + offsetX ,y + offsetY);
  }

}
