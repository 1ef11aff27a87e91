/*
 * Panel for one shortcut row. After painting its background, it draws a one-pixel white line along
 * its bottom edge, which separates the stacked rows.
 */
package jp.lanlanex.shortcut;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ItemRowPanel extends JPanel {
    final ShortcutDialog dialog;

    ItemRowPanel(ShortcutDialog dialog, LayoutManager layout) {
        super (layout);
	this.dialog = dialog;
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	g.setColor(Color.white);
	int height = getHeight();
	g.drawLine(0, height - 1, getWidth(), height - 1);
    }
}
