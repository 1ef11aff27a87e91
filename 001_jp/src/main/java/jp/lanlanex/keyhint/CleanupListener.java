/*
 * Swing timer callback that asks the overlay to clear stale key and mouse state, printing any
 * exception rather than letting it escape.
 */
package jp.lanlanex.keyhint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to determine when to clear the display.
 */
class CleanupListener implements ActionListener {

	final KeyHintOverlay owner;

	CleanupListener(KeyHintOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			owner.cleanup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
