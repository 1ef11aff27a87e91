/*
 * Toggle button that paints itself: a white fill, its icon centred, and a 3-pixel outline that is
 * red when selected and white otherwise. It expects an icon to be set before its first paint;
 * createFrame does this through refreshThumbnail.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class FrameToggleButton extends JToggleButton {

	final AnimeEditor owner;

	FrameToggleButton(AnimeEditor owner) {
		this.owner = owner;
	}

	protected void paintComponent(Graphics g) {
		int myWidth = getWidth();
		int myHeight = getHeight();
		Icon baseIcon = getIcon();
		g.setColor(Color.white);
		g.fillRect(0, 0, myWidth, myHeight);
		// アイコンを描画
		baseIcon.paintIcon(this, g, (myWidth - baseIcon.getIconWidth()) / 2,
				(myHeight - baseIcon.getIconHeight()) / 2);
		// 選択中なら枠取り
		((Graphics2D) g).setStroke(new BasicStroke(3));
		if (isSelected()) {
			g.setColor(Color.red);
		} else {
			g.setColor(Color.white);
		}
		// Offsetting by 1 and shrinking by 3 keeps the 3-pixel stroke inside the button's bounds.
		g.drawRect(1, 1, myWidth - 3, myHeight - 3);
	}
}
