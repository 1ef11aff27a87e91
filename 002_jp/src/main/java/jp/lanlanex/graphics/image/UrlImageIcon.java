/*
 * An icon of fixed reported size that loads its image from a URL on a background UrlImageLoader
 * thread the first time it is painted. Once loaded, the image is drawn at its natural size,
 * centred in the box using the offsets the loader sets. Nothing is drawn until loading finishes.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.lanlanex.util.DebugUtil;

public class UrlImageIcon implements Icon
{
	int offsetX = 0;
	int offsetY = 0;

	int width;
	int height;

	URL url;
	ImageIcon icon;

	public UrlImageIcon(URL url, int width, int height)
	{
		this.width = width;
		this.height = height;
		this.url = url;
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
			
		// Each paint while icon is still null starts another loader thread.
		if (icon == null)
			startLoad(this, c, x, y, width, height);
		
		if (icon != null){
			// For example, a 100x50 box and a 60x30 image give offsets of 20 and 10, so the image
			// is drawn at x+20, y+10.
			icon.paintIcon(c, g, x + offsetX, y + offsetY);
		}
				
	}

	static void startLoad(
			final UrlImageIcon owner,
			final Component c,
			final int x,
			final int y,
			final int width,
			final int height)
	{
		
		final Component parent = c.getParent();

		// URLがない場合、開発モードでは例外
		if (owner.url == null){
			if(DebugUtil.getDeveloperMode()) throw new RuntimeException("Illegal State : ");
			}

		Thread th = new Thread(
			new UrlImageLoader(owner , c,x,y,width,height,parent));
		th.start();
		}

}
