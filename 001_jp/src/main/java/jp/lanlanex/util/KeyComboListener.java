/*
 * Runs a given action when a KEY_PRESSED event matches a key code together with an exact Shift,
 * Ctrl and Alt state.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

class KeyComboListener implements AWTEventListener {
	private final boolean shiftDown;
	private final boolean ctrlDown;
	private final boolean altDown;
	private final int keyCode;
	private final Runnable action;
	
	/**
	 * 
	 * @param shiftDown
	 * 			SHIFT キーが押下されている場合に <code>true</code>
	 * @param ctrlDown
	 * 			CTRL キーが押下されている場合に <code>true</code>
	 * @param altDown
	 * 			ALT キーが押下されている場合に <code>true</code>
	 * @param keyCode
	 * 			{@link KeyEvent} のキーコード
	 * @param action
	 */
	KeyComboListener( boolean shiftDown, boolean ctrlDown, boolean altDown, int keyCode, Runnable action ) {
		this.shiftDown = shiftDown;
		this.ctrlDown = ctrlDown;
		this.altDown = altDown;
		this.keyCode = keyCode;
		this.action = action;
	}

	public void eventDispatched( AWTEvent event ) {
		try {
			if ( event.getID() == KeyEvent.KEY_PRESSED ) {
				KeyEvent keyEvent = (KeyEvent)event;
				// Each modifier must equal its flag exactly rather than merely be down when
				// requested: with shiftDown false, Shift+S does not trigger a listener for S.
				// Other modifiers, such as Meta, are not checked.
				if ( ( keyEvent.isShiftDown() == shiftDown )
						&& ( keyEvent.isControlDown() == ctrlDown )
						&& ( keyEvent.isAltDown() == altDown )
						&& ( keyEvent.getKeyCode() == keyCode ) ) {
					action.run();
				}
			}
		} catch ( Throwable e ) {
			e.printStackTrace();
		}
	}
}
