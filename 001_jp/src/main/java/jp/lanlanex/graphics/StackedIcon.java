/*
 * Paints several icons at the same origin, one over another, and reports the largest width and
 * height among them.
 */
package jp.lanlanex.graphics;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class StackedIcon implements Icon {
	
	Icon[] icons;
	int width;
	int height;
	
	public StackedIcon(Icon[] icons) {
		this.icons = icons;
		// Seeded from the first icon, so an empty array throws; sizes 16x8 and 10x12 give 16x12.
		this.width  = icons[0].getIconWidth();
		this.height = icons[0].getIconHeight();
		for(int i=0; i<icons.length; i++) {
			Icon icon = icons[i];
			if(width  < icon.getIconWidth()) {
				width = icon.getIconWidth();
			}
			if(height < icon.getIconHeight()) {
				height = icon.getIconHeight();
			}
		}
	}

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
		// Array order is paint order, so later icons cover earlier ones.
		for(int i=0; i<icons.length; i++) {
			Icon icon = icons[i];
			icon.paintIcon(component, g, x, y);
		}
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

}
