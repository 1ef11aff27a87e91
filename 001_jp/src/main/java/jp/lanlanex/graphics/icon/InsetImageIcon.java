/*
 * Paints an image as a nine-part frame that fills the component being painted. The four corners
 * keep their size from the image, the edges stretch along their length, and the middle stretches
 * both ways. The reported icon size is the owner component's size, while painting uses the size of
 * the component passed to paintIcon. The create methods are the only way to build one, and each
 * sets the image and the insets.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class InsetImageIcon implements Icon
{
  Component owner;
  Image image;
  Insets insets;
  int offsetX = 0;
  int offsetY = 0;

  private InsetImageIcon(Component owner)
  {
    this.owner = owner;
  }

  public static InsetImageIcon create(Component owner, Image image, int inset)
  {
    InsetImageIcon result = new InsetImageIcon(owner);
    result.image = image;
    result.insets = new Insets(inset, inset, inset, inset);
    return result;
  }

  public static InsetImageIcon create(Component owner, Image image, int vinset, int hinset)
  {
    InsetImageIcon result = new InsetImageIcon(owner);
    result.image = image;
    // Insets takes top, left, bottom, right, so hinset goes to top and bottom and vinset goes to
    // left and right.
    result.insets = new Insets(hinset, vinset, hinset, vinset);
    return result;
  }

  public int getIconHeight()
  {
    return owner.getHeight();
  }

  public int getIconWidth()
  {
    return owner.getWidth();
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Graphics2D d = (Graphics2D)g;
    int width = c.getWidth();
    int height = c.getHeight();
    // getWidth(null) and getHeight(null) return -1 while the size is not yet known, so the image
    // should be loaded before painting; the x and y arguments are not used.
    int imgWidth = image.getWidth(null);
    int imgHeight = image.getHeight(null);
    AffineTransform tf = d.getTransform();
    d.translate(offsetX, offsetY);
    if (insets != null)
    {
      // Middle part: with a 30x30 image, inset 10 and a 100x40 component, source 10..20 by 10..20
      // is stretched onto 10..90 by 10..30.
      d.drawImage(image, insets.left, insets.top, width - insets.right, height
          - insets.bottom, insets.left, insets.top, imgWidth - insets.right, imgHeight
          - insets.bottom, null);
      d.drawImage(image, 0, 0, insets.left, insets.top, 0, 0, insets.left, insets.top,
          null);
      d.drawImage(image, 0, insets.top, insets.left, height - insets.bottom, 0,
          insets.top, insets.left, imgHeight - insets.bottom, null);
      d.drawImage(image, 0, height - insets.bottom, insets.left, height, 0, imgHeight
          - insets.bottom, insets.left, imgHeight, null);
      d.drawImage(image, width - insets.right, 0, width, insets.top, imgWidth
          - insets.right, 0, imgWidth, insets.top, null);
      d.drawImage(image, width - insets.right, insets.top, width, height
          - insets.bottom, imgWidth - insets.right, insets.top, imgWidth, imgHeight
          - insets.bottom, null);
      d.drawImage(image, width - insets.right, height - insets.bottom, width, height,
          imgWidth - insets.right, imgHeight - insets.bottom, imgWidth, imgHeight, null);
      d.drawImage(image, insets.left, 0, width - insets.right, insets.top, insets.left,
          0, imgWidth - insets.right, insets.top, null);
      d.drawImage(image, insets.left, height - insets.bottom, width - insets.right,
          height, insets.left, imgHeight - insets.bottom, imgWidth - insets.right,
          imgHeight, null);
    }
    // Restores the transform saved before the offset translation, so later painting on this
    // Graphics is not shifted.
    d.setTransform(tf);
  }

}
