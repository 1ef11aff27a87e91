/*
 * Paints a toggle button as a white tile with its icon centered and a three-pixel border that
 * turns red while selected.
 */
package jp.telvifen.cubism.ui.gifAnimeCreator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class SelectableIconButton extends JToggleButton {

	final AnimeGifCreator creator;

	SelectableIconButton(AnimeGifCreator creator) {
		super();

		this.creator = creator;
	}

	@Override
	protected void paintComponent(Graphics g) {
		int cx = getWidth();
		int cy = getHeight();

		Icon icon = getIcon();
		g.setColor(Color.white);
		g.fillRect(0, 0, cx, cy);
		// Centers by halving the spare space: a 50-pixel-wide button and a 32-pixel icon give x =
		// 9. getIcon must not return null here.
		icon.paintIcon(this, g, (cx - icon.getIconWidth()) / 2, (cy - icon
                .getIconHeight()) / 2);

		Graphics2D g2d = (Graphics2D) g;

		g2d.setStroke(new BasicStroke(3));
		if (isSelected()) {
			g.setColor(Color.red);
		} else {
			g.setColor(Color.white);
		}
		g.drawRect(1, 1, cx - 3, cy - 3);
	}
}
