/*
 * Gives a ToolButton button-like feedback and clicks: each mouse event updates the shared hover
 * and pressed flags, recolours the label from them and repaints it.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolButtonMouseHandler extends MouseAdapter {
	private final Color baseColor;
	final ToolButton button;
	ToolButtonMouseHandler(ToolButton aButton, Color baseColor) {
		button = aButton;
		this.baseColor = baseColor;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		button.hovered = false;
		this.updateBackground();
		button.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		button.hovered = true;
		this.updateBackground();
		button.repaint();
	}

	private void updateBackground() {
		// Pink while held with the pointer over it, light grey on hover alone, and otherwise the
		// colour saved at construction.
		if(button.hovered && button.pressed) {
			button.setBackground(Color.PINK);
		} else if(button.hovered) {
			button.setBackground(Color.LIGHT_GRAY);
		} else {
			button.setBackground(this.baseColor);
		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		button.pressed = true;
		this.updateBackground();
		button.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		button.pressed = false;
		this.updateBackground();
		button.repaint();
		// The action runs only if the pointer is still over the button on release, so releasing
		// elsewhere cancels the click; a null action is skipped.
		if(button.hovered && button.clickAction != null) {
			button.clickAction.actionPerformed(new ActionEvent(button, 0, "action"));
		}

	}
}
