/*
 * Button whose whole face is a flat fill of one color with a black one-pixel outline;
 * paintComponent replaces the usual look, and preferred size is fixed at 20 by 18.
 */
package jp.lanlanex.ui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * 単色の色だけを備えるボタン
 */
public class ColorButton extends JButton {
	Color color;

	public ColorButton() {
		this.color = Color.RED;
		initialize();
	}

	public ColorButton(final Color color) {
		this.color = color;
		initialize();
	}

	public void setColor(final Color color) {
		this.color = color;
		initialize();
		repaint();
	}

	private void initialize() {
		setPreferredSize(new Dimension(20, 18));
	}

	@Override
	protected void paintComponent(final Graphics g) {
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.BLACK);
		// Subtracting 1 keeps the outline's right and bottom edges inside the component.
		g.drawRect(0, 0, getWidth()-1, getHeight()-1);
	}

	public Color getColor() {
		return color;
	}
}
