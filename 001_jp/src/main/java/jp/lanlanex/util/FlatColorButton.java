/*
 * Paints the whole button in its background colour, over a white underlay when that colour is
 * translucent, and then the border; the label and icon are not drawn.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

class FlatColorButton extends JButton {

	public void paint(Graphics g) {
		Color bg = getBackground();
		if (bg.getAlpha() < 255) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setColor(bg);
		g.fillRect(0, 0, getWidth(), getHeight());
		paintBorder(g);
	}
}
