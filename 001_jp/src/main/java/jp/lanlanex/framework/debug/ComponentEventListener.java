/*
 * Global AWT listener that is active only during picking mode. Entering any component moves the
 * hover style onto it. Pressing a mouse button other than the left one, or pressing Escape, ends
 * picking, clears the toggle button and selects the hovered component in the tree.
 */
package jp.lanlanex.framework.debug;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class ComponentEventListener implements AWTEventListener {
	final ComponentTreePanel owner;

	ComponentEventListener(ComponentTreePanel owner) {
		this.owner = owner;
	}

	@SuppressWarnings("synthetic-access")
	public void eventDispatched(AWTEvent evt) {
		int id = evt.getID();

		if (id == MouseEvent.MOUSE_ENTERED) {
			Object src = evt.getSource();
			if (src instanceof Component) {
				Component comp = (Component) src;
				// The previous component is restored before the new one is styled, so at most one
				// component wears the hover style at a time.
				if (comp != owner.hoverComponent) {
					owner.restoreStyle(owner.hoverComponent);
					owner.hoverComponent = comp;
					owner.applyStyle(owner.hoverComponent);
				}
			}
		} else if (id == MouseEvent.MOUSE_PRESSED) {
			MouseEvent mouseEvent = (MouseEvent) evt;
			// A left press does nothing here, so the user can still click through the application
			// while picking.
			if (mouseEvent.getButton() != MouseEvent.BUTTON1) {
				owner.toggleButton.setSelected(false);
				owner.stopPicking();

				if (owner.hoverComponent != null) {
					owner.selectInTree(owner.hoverComponent);
				}
			}
		} else if (id == KeyEvent.KEY_PRESSED) {
			KeyEvent kevt = (KeyEvent) evt;
			if (kevt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				owner.toggleButton.setSelected(false);
				owner.stopPicking();

				if (owner.hoverComponent != null) {
					owner.selectInTree(owner.hoverComponent);
				}
			}
		}
	}
}
