/*
 * Mouse listener that sets a SimpleButton's pressed and hovered flags and repaints it each time. A
 * press also marks the pointer as over the button, a release clears only pressed, and leaving
 * clears hovered, so a held press dragged outside shows the normal image.
 */
package jp.lanlanex.ui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SimpleButtonMouseListener extends MouseAdapter {
	final SimpleButton owner;

	SimpleButtonMouseListener(SimpleButton simpleToggleButton) {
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
