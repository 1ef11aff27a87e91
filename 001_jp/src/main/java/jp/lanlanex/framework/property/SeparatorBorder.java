/*
 * Row border that draws a one-pixel line in PropertyEditor.borderColor along the bottom edge of
 * each label and editor cell.
 */
package jp.lanlanex.framework.property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class SeparatorBorder implements Border {
	final PropertyPanel owner;

	SeparatorBorder(PropertyPanel owner) {
		this.owner = owner;
	}
	/**
	 * @see  javax.swing.border.Border#paintBorder( Component,  Graphics, int, int, int, int)
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Moves y to the last pixel row, e.g. a 24-pixel cell at y 0 is drawn on row 23.
		y +=height-1;
		g.setColor(PropertyEditor.borderColor);
		g.drawLine(x,y,x+width,y);
	}

	/**
	 * @see  javax.swing.border.Border#isBorderOpaque()
	 */
	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	/**
	 * @see  javax.swing.border.Border#getBorderInsets( Component)
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		// Reserves 2 pixels on every side, although only the bottom line is drawn.
		return new Insets(2,2,2,2);
	}

}
