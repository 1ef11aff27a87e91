/*
 * Runs a given action whenever a KEY_PRESSED event with one chosen key code is dispatched,
 * whatever modifier keys are down.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

class KeyCodeListener implements AWTEventListener {
	private final int keyCode;
	private final Runnable action;
	
	/**
	 * 
	 * @param keyCode
	 * 			{@link KeyEvent} のキーコード
	 * @param action
	 */
	KeyCodeListener( int keyCode, Runnable action ) {
		this.keyCode = keyCode;
		this.action = action;
	}

	public void eventDispatched( AWTEvent event ) {
		try {
			if ( event.getID() == KeyEvent.KEY_PRESSED ) {
				KeyEvent keyEvent = (KeyEvent)event;
				// Only the key code is compared, so Ctrl+S and plain S both trigger a listener for
				// VK_S.
				if ( keyEvent.getKeyCode() == keyCode ) {
					action.run();
				}
			}
		} catch ( Throwable e ) {
			e.printStackTrace();
		}
	}
}
