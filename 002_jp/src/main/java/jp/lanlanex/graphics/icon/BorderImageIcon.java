/*
 * Paints an image stretched to a component's size in three vertical slices: the left and right
 * strips, borderWidth columns wide, keep their width, and the middle stretches horizontally. All
 * three slices stretch to the full height. The reported size comes from the component given to
 * create, while painting uses the component passed to paintIcon.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;

public class BorderImageIcon implements Icon
{
  Component component;
  Image image;
  int borderWidth = -1;

  private BorderImageIcon(Component component)
  {
    this.component = component;
  }

  public static BorderImageIcon create(Component component ,Image image ,int borderWidth)
  {
    BorderImageIcon r =new BorderImageIcon(component);
    r.image = image;
    r.borderWidth = borderWidth;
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

/* (非 Javadoc)
 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
 */
public void paintIcon(
			Component c,
			Graphics g,
			int x,
			int y)
{
	Graphics2D g2 = (Graphics2D)g;
	int w = c.getWidth();
	int h = c.getHeight();
	int iw = image.getWidth(null);
	int ih = image.getHeight(null);
		
	// ボーダ幅
	int bb = borderWidth;
	int bb2 = bb*2;
		
	//	imgを拡大
	if( borderWidth >0 ){
		// Runs only for a positive borderWidth; otherwise nothing is drawn. For example, with an
		// image 30 wide, a border of 5 and a component 100 wide, the middle maps source columns
		// 5..25 (20 px) onto destination 5..95 (90 px).
		g2.drawImage(image, bb, 0, w-bb, h, bb, 0, iw-bb, ih, null);
			
		// 左サイド
		g2.drawImage(image, 0, 0, bb, h, 0, 0, bb, ih, null);
			
		// 右サイド
		g2.drawImage(image, w-bb, 0, w, h, iw-bb, 0, iw, ih, null);
		}
	}

}
