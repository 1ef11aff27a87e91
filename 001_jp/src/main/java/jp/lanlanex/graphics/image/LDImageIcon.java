/*
 * A fixed-size Swing icon whose picture comes from an LDImage and is loaded on a background thread
 * the first time the icon is painted. While cachedImage is null, paintIcon hands the icon,
 * component and rectangle to an LDImageLoader. That loader fills cachedImage and the offsets, then
 * asks for a repaint. The next paintIcon draws the cached image scaled to the icon's width and
 * height.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.util.DebugUtil;

public class LDImageIcon implements Icon {

	int			offsetX			= 0;
	int			offsetY			= 0;

	int			width;
	int			height;

	LDImage	image;

	/**
	 * 読み込み済みの画像
	 */
	BufferedImage cachedImage;
	
	public LDImageIcon(LDImage image, int width, int height) {
		this.width = width;
		this.height = height;
		this.image = image;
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

		if( this.cachedImage == null )
		{
			LDImageIcon.startLoad(this, c, x, y, this.width, this.height);
		}

		if( this.cachedImage != null )
		{
			g.drawImage(this.cachedImage, x, y, width, height, c);
		}
	}

	static void startLoad(final LDImageIcon icon, final Component c, final int x, final int y, final int w, final int h) {

		Container root = c.getParent();

		// In developer mode a missing image fails here, on the painting thread, before any loader
		// thread starts.
		if ((icon.image == null) && DebugUtil.isDeveloperMode()) throw new RuntimeException("Illegal State : ");
		Thread t = new Thread(new LDImageLoader(icon, c, x, y, w, h, root));
		t.start();
	}
}
