/*
 * Forwards focus gained and lost on one owner window to the registry, together with that owner, so
 * the registry shows or hides only the palettes grouped under it.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OwnerFocusListener implements WindowFocusListener {
	final WindowRegistry registry;
	private final Window owner;

	OwnerFocusListener(WindowRegistry registry, Window owner) {
		this.registry=registry;
		this.owner=owner;
	}
	@Override
	public void windowLostFocus(WindowEvent e) {
		registry.onWindowLostFocus(e, owner);
	}
	@Override
	public void windowGainedFocus(WindowEvent e) {
		registry.onWindowGainedFocus(e, owner);
	}
}
