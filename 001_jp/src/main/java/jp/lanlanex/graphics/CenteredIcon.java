/*
 * Presents a wrapped icon as a fixed-size square and paints the inner icon centred in it.
 */
package jp.lanlanex.graphics;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CenteredIcon implements Icon {
	Icon icon;
	int size;
	
	public CenteredIcon(Icon icon, int size) {
		this.icon = icon;
		this.size = size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// With side 32 and inner width 20 the offset is (32-20)/2 = 6; a larger inner icon gets a
		// negative offset.
		int ox = x + (size - icon.getIconWidth()) / 2;
		int oy = y + (size - icon.getIconHeight()) / 2;
		icon.paintIcon(c, g, ox, oy);
	}

}
