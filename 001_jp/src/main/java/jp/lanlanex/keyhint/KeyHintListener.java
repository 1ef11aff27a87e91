package jp.lanlanex.keyhint;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

/**
 * The listener we use to gather AWT events of interest.
 */
class KeyHintListener implements AWTEventListener {

	/**
	 * Forwards every dispatched event. handleEvent() catches everything itself.
	 */
	final KeyHintOverlay owner;

	KeyHintListener(KeyHintOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		owner.handleEvent(e);
	}

}
