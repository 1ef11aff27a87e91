/*
 * Draws newline-split text as an icon whose size the caller gives, with one line per row.
 */
package jp.lanlanex.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

import jp.lanlanex.util.FontUtil;

public class TextIcon implements Icon {
	Color color;
	Font font = FontUtil.getDefaultFont(10);
	String text;
	String[] lines;
	int width;
	int height;
	int offsetX;
	int offsetY;
	
	public TextIcon(String text, Font font, Color color, int width, int height, int offsetX, int offsetY) {
		this.text = text;
		this.lines = text.split("\n");
		this.width = width;
		this.height = height;
		this.color = color;
		// A null font falls back to the size-10 default.
		this.font = (font != null)? font : FontUtil.getDefaultFont(10);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
		GraphicsUtil.initGraphics(g);
		g.setFont(font);
		g.setColor(color);
		// A line step rather than a real ascent: size 10 gives 15 pixels between baselines.
		int ascent  = (int)(font.getSize() * 1.5);
		
		for(int i=0; i<lines.length; i++) {
			// drawString's y is a baseline, so offsetY must put the first line's baseline inside
			// the icon.
			g.drawString(lines[i], x + offsetX, y + offsetY + ascent*i);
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
