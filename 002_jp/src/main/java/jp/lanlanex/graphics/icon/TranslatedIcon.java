/*
 * Wraps another icon as an ImageIcon. Its size comes from the wrapped icon, and it paints that
 * icon with the Graphics origin shifted by a fixed offset and then shifted back.
 */
package jp.lanlanex.graphics.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TranslatedIcon extends ImageIcon
{
	Icon icon ;
	int offsetX;
	int offsetY;

	public TranslatedIcon(Icon icon, int offsetX, int offsetY)
	{
		super();
		this.icon = icon;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getIconWidth()
	{
		return icon.getIconWidth();
	}

	public int getIconHeight()
	{
		return icon.getIconHeight();
	}
	
	/* (非 Javadoc)
	 * @see javax.swing.ImageIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.translate(offsetX, offsetY);
		icon.paintIcon(c, g, x, y);
		// Undoing the translate leaves the caller's Graphics at its original origin for later
		// drawing.
		g.translate(-offsetX, -offsetY);
	}

}
