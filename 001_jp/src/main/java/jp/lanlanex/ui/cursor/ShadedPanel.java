/*
 * Paints the panel and its children, then draws a dark grey border over them through
 * BorderPainter.
 */
package jp.lanlanex.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.lanlanex.util.BorderPainter;

final class ShadedPanel extends JPanel {

	ShadedPanel(FloatingPopup popup) {
		this.popup = popup;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		BorderPainter.drawBorder(this, g, Color.DARK_GRAY);
	}

	final FloatingPopup popup;
}
