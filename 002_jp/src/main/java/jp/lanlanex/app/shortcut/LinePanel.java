/*
 * Panel that draws a one-pixel white line along its bottom edge after normal painting, as a
 * separator under its content.
 */
package jp.lanlanex.app.shortcut;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class LinePanel extends JPanel {
	final ShortcutEditor.ShortcutDialog owner;

	LinePanel(ShortcutEditor.ShortcutDialog owner, LayoutManager manager) {
		super(manager);
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setColor(Color.white);
		int y = getHeight();
		g.drawLine(0, y - 1, this.getWidth(), y - 1);
	}


}
