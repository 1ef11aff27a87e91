/*
 * Border that paints only a band of thickness horizontal lines across the top, restoring the
 * graphics color afterwards.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * 上端に指定色の線を描く Border。
 */
public class ColoredBorder implements Border {

	protected int thickness;
	protected Color color;
	
	public ColoredBorder(Color color, int thickness){
		this.color = color;
		this.thickness = thickness;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		g.setColor(color);
		for (int i=0; i<thickness; i++) {
			g.drawLine(x, y+i, x+width-1, y+i);
		}
		g.setColor(oldColor);
	}
	public Insets getBorderInsets(Component c) {
		// Reserves thickness at the top and left and nothing at the bottom or right.
		return new Insets(thickness, thickness, 0, 0);
	}	
	public boolean isBorderOpaque() { return true; }	

}
