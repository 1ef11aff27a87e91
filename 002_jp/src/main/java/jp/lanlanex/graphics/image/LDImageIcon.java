/*
 * An icon of fixed reported size whose image is taken from an LDImage source. The image is fetched
 * on a background LDImageLoader thread the first time the icon is painted, and nothing is drawn
 * until the loader stores it.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.util.DebugUtil;

public class LDImageIcon implements Icon
{
  int offsetX = 0;
  int offsetY = 0;

  int width;
  int height;

  LDImage source;
  BufferedImage image;

  public LDImageIcon(LDImage source, int width, int height)
  {
    this.width = width;
    this.height = height;
    this.source = source;
  }

  /* (非 Javadoc)
   * @see javax.swing.Icon#getIconHeight()
   */
  public int getIconHeight()
  {
    return this.height;
  }

  /* (非 Javadoc)
   * @see javax.swing.Icon#getIconWidth()
   */
  public int getIconWidth()
  {
    return this.width;
  }

  /* (非 Javadoc)
   * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
   */
  public void paintIcon(
    Component c,
    Graphics g,
    int x,
    int y)
  {

    // This is checked on every paint, so each paint while image is still null starts another
    // loader thread.
    if (image == null)
      startLoad(this, c, x, y, width, height);

    if (image != null){
      // The image is scaled into the full width-by-height box, so the offsets set by the loader
      // have no effect here.
      g.drawImage(image, x, y, width, height, c);
    }

  }

  static void startLoad(
    final LDImageIcon owner,
    final Component c,
    final int x,
    final int y,
    final int width,
    final int height)
  {

    // The parent is captured at paint time so the loader can still repaint it if c has since been
    // removed.
    final Component parent = c.getParent();

    // ソースがない場合、開発モードでは例外
    if (owner.source == null){
      if(DebugUtil.getDeveloperMode()) throw new RuntimeException("Illegal State : ");
      }

    Thread th = new Thread(
      new LDImageLoader(owner , c,x,y,width,height,parent));
    th.start();
    }

}
