/*
 * Fills a rounded rectangle with arc 2 in the background colour, white underneath when that colour
 * is translucent, and outlines it in the foreground colour. No label or icon is drawn.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

class RoundButton extends JButton {

	public void paint(Graphics g) {
		Color bg = getBackground();
		if (bg.getAlpha() < 255) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setColor(bg);
		g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 2, 2);
		g.setColor(getForeground());
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 2, 2);
	}
}
