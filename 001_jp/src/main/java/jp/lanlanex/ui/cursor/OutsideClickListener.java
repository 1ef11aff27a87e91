/*
 * Watches every mouse event in the application and hides the popup when a press lands outside its
 * panel, then unregisters itself.
 */
package jp.lanlanex.ui.cursor;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

final class OutsideClickListener implements AWTEventListener {

	OutsideClickListener(FloatingPopup popup) {
		this.popup = popup;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		try {
			if (event.getID() == MouseEvent.MOUSE_PRESSED) {
				Component comp = ((MouseEvent) event).getComponent();
				if (popup.panel != comp && !popup.panel.isAncestorOf(comp)) {
					popup.hide();
					Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				}
			}
		} catch (Throwable e) {
			// Any failure is printed and swallowed, so it never escapes into AWT event dispatch.
			e.printStackTrace();
		}
	}

	final FloatingPopup popup;
}
