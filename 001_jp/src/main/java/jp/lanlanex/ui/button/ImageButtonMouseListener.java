/*
 * Keeps an ImageButton's pressed and hovered flags in step with the mouse and repaints after each
 * change. A press also sets hovered, and a release clears only pressed. A press dragged outside
 * clears hovered, so the normal image shows until the pointer re-enters.
 */
package jp.lanlanex.ui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ImageButtonMouseListener extends MouseAdapter {
	final ImageButton owner;

	ImageButtonMouseListener(ImageButton simpleToggleButton) {
		owner = simpleToggleButton;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		 super.mouseReleased(e);
		 owner.pressed = false;
		 owner.repaint();
	}

	public void mousePressed(MouseEvent e) {
		 super.mousePressed(e);
		 owner.pressed = true;
		 owner.hovered = true;
		 owner.repaint();
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		super.mouseEntered(e);
		owner.hovered = true;
		 owner.repaint();
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		 super.mouseExited(e);
		 owner.hovered = false;
		 owner.repaint();
	}
}
