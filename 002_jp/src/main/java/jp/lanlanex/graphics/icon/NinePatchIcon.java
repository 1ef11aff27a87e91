/*
 * Paints an image stretched to a component's size as a nine-slice grid. The four corners, sized by
 * the insets, are copied unscaled. The top and bottom edges stretch horizontally, the left and
 * right edges stretch vertically, and the centre stretches both ways. Drawing happens in a
 * translated space, and the previous transform is restored afterwards. The reported size comes
 * from the component given to create, while paintIcon uses the component it is passed.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class NinePatchIcon implements Icon
{
  Component component;
  Image image;
  Insets insets;

  int offsetX = 0;
  int offsetY = 0;

  private NinePatchIcon(Component component)
  {
    this.component = component;
  }

  public static NinePatchIcon create(Component component ,Image image ,int insets)
  {
    NinePatchIcon r =new NinePatchIcon(component);
    r.image = image;
    r.insets = new Insets(insets ,insets ,insets ,insets);
    return r;
  }

  public static NinePatchIcon create(Component component ,Image image ,int insetsHoriz ,int insetsVertical)
  {
    NinePatchIcon r = new NinePatchIcon(component);
    r.image = image;
    // Insets takes top, left, bottom and right in that order, so the horizontal value becomes the
    // left and right widths and the vertical value becomes the top and bottom heights.
    r.insets = new Insets(insetsVertical ,insetsHoriz ,insetsVertical ,insetsHoriz);
    return r;
    }

  /**
   * @see javax.swing.Icon#getIconHeight()
   */
  public int getIconHeight()
  {
    return component.getHeight();
  }

  /**
   * @see javax.swing.Icon#getIconWidth()
   */
  public int getIconWidth()
  {
    return component.getWidth();
  }

	/**
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(
		Component c,
		Graphics g,
		int x,
		int y)
	{
		Graphics2D g2 = (Graphics2D) g;
		int w = c.getWidth();
		int h = c.getHeight();
		int iw = image.getWidth(null);
		int ih = image.getHeight(null);

		// The transform is saved so the translate below can be undone on the same Graphics before
		// returning, which leaves the caller's later painting unshifted.
		AffineTransform af2 = g2.getTransform();
		g2.translate(offsetX, offsetY);

		// insets
		if (insets != null){
			// The centre is drawn first, then the corners and edges. For example, with insets of
			// 4, a 20x20 image and a 100x40 component, each corner copies 4x4 pixels as is, and
			// the centre maps source 4..16 by 4..16 onto 4..96 by 4..36.
			g2.drawImage(
				image,
				insets.left,
				insets.top,
				w - insets.right,
				h - insets.bottom, //Dest(x1,y1,x2,y2)
				insets.left,
				insets.top,
				iw - insets.right,
				ih - insets.bottom, //Src (x1,y1,x2,y2)
				null);
			//左上隅
			g2.drawImage(image, 0, 0, insets.left, insets.top, 0, 0, insets.left, insets.top, null);
			// 左サイド
			g2.drawImage(image, 0, insets.top, insets.left, h - insets.bottom, 0, insets.top, insets.left, ih - insets.bottom, null);
			// 左下隅
			g2.drawImage(image, 0, h - insets.bottom, insets.left, h, 0, ih - insets.bottom, insets.left, ih, null);
			//右上隅
			g2.drawImage(image, w - insets.right, 0, w, insets.top, iw - insets.right, 0, iw, insets.top, null);
			// 右サイド
			g2.drawImage(image, w - insets.right, insets.top, w, h - insets.bottom, iw - insets.right, insets.top, iw, ih - insets.bottom, null);
			// 右下隅
			g2.drawImage(image, w - insets.right, h - insets.bottom, w, h, iw - insets.right, ih - insets.bottom, iw, ih, null);
			// 上サイド
			g2.drawImage(image, insets.left, 0, w - insets.right, insets.top, insets.left, 0, iw - insets.right, insets.top, null);
			// 下サイド
			g2.drawImage(image, insets.left, h - insets.bottom, w - insets.right, h, insets.left, ih - insets.bottom, iw - insets.right, ih, null);
			}
		g2.setTransform(af2);		
		}

	

}
