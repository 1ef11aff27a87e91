/*
 * Wraps another icon, keeping its size and painting it shifted by a fixed offset, so an offset of
 * (3, 4) painted at (10, 10) draws the inner icon at (13, 14).
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 移動したアイコン
 */
public class OffsetIcon implements Icon
{
  Icon icon;
  int x;
  int y;
  public OffsetIcon(Icon icon, int x, int y)
  {
    this.icon = icon;
    this.x = x;
    this.y = y;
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
    icon.paintIcon(c, g, x + this.x, y + this.y);
  }

}
