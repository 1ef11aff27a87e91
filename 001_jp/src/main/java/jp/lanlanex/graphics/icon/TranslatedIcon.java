/*
 * Paints a wrapped icon shifted by dx and dy by moving the Graphics origin, and reports the
 * wrapped icon's size instead of any ImageIcon image.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** 移動されたアイコン */
public class TranslatedIcon extends ImageIcon
{
  Icon icon;
  int dx;
  int dy;
  public TranslatedIcon(Icon icon, int dx, int dy)
  {
    this.icon = icon;
    this.dx = dx;
    this.dy = dy;
  }

  public int getIconWidth()
  {
      return icon.getIconWidth();
  }

  public int getIconHeight()
  {
      return icon.getIconHeight();
  }

  public synchronized void paintIcon(Component c, Graphics g, int x, int y)
  {
      g.translate(dx, dy);
      icon.paintIcon(c, g, x, y);
      // Undoes the translation so the caller's Graphics is left as it was for later painting.
      g.translate(-dx, -dy);
  }
}
