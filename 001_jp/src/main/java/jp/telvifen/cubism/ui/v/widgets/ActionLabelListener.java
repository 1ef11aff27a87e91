/*
 * Gives an ActionLabel a pink hover highlight and fires its listener with the command "action" on
 * release. Both actions happen only once a listener is set.
 */
package jp.telvifen.cubism.ui.v.widgets;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionLabelListener extends MouseAdapter {
	final ActionLabel label;

	private final Color BASE_COLOR;

	ActionLabelListener(ActionLabel owner, Color baseColor) {
		this.label = owner;
		this.BASE_COLOR = baseColor;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (label.listener == null) {
			return;
		}
		label.hovered = false;
		label.setBackground(BASE_COLOR);
		label.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (label.listener == null) {
			return;
		}
		label.hovered = true;
		label.setBackground(Color.pink);
		label.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The action fires only if the pointer is still over the label, so pressing and then
		// dragging off cancels it.
		if (label.hovered && label.listener != null) {
			label.listener.actionPerformed(new ActionEvent(label, 0, "action"));
		}
	}
}
