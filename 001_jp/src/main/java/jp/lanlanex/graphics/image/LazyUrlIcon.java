/*
 * A fixed-size Swing icon that fetches its picture from a URL in the background on first paint.
 * While icon is null, paintIcon starts a LazyIconLoader thread and draws nothing. Once the loader
 * has stored the ImageIcon and the offsets, later paints draw it at its own size, centred inside
 * the width-by-height box reported to Swing.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.lanlanex.util.DebugUtil;

public class LazyUrlIcon implements Icon {

	int			offsetX		= 0;
	int			offsetY		= 0;

	int			width;
	int			height;

	URL			url;
	ImageIcon	icon;

	public LazyUrlIcon(URL url, int width, int height) {
		this.width = width;
		this.height = height;
		this.url = url;
	}

	/**
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return this.height;
	}

	/**
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return this.width;
	}

	/**
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
	 *      int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {

		if( this.icon == null )
		{
			LazyUrlIcon.startLoad(this, c, x, y, this.width, this.height);
		}

		if( this.icon != null )
		{
			// The image is not scaled: a 20x20 image in a 32x32 icon painted at (0, 0) lands at
			// (6, 6).
			this.icon.paintIcon(c, g, x + this.offsetX, y + this.offsetY);
		}
	}

	static void startLoad(final LazyUrlIcon icon, final Component c, final int x, final int y, final int w, final int h) {

		Container root = c.getParent();

		if( icon.url == null && DebugUtil.isDeveloperMode() ) throw new RuntimeException("Illegal State : ");
		Thread t = new Thread(new LazyIconLoader(icon, c, x, y, w, h, root));
		t.start();
	}
}
