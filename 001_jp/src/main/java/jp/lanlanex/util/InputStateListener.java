/*
 * Records global key and mouse state from dispatched AWT events by updating shared static fields
 * in GuiUtils, which other code can then read.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 押下中のキーとマウスボタンの状態を記録する。
 */
class InputStateListener implements AWTEventListener {
	public void eventDispatched( AWTEvent event ) {
		try {
			int id = event.getID();
			if ( id == KeyEvent.KEY_PRESSED ) {
				Integer keyCode = Integer.valueOf( ((KeyEvent)event).getKeyCode() );
				// The contains check keeps each key code in the list at most once, even when
				// repeated KEY_PRESSED events arrive for a key that is held down.
				if ( !GuiUtils.pressedKeys.contains( keyCode ) ) {
					GuiUtils.pressedKeys.add( keyCode );
				}
			} else if ( id == KeyEvent.KEY_RELEASED ) {
				Integer keyCode = Integer.valueOf( ((KeyEvent)event).getKeyCode() );
				while ( GuiUtils.pressedKeys.remove( keyCode ) ) {
					// all values are removed.
				}
			} else if ( id == MouseEvent.MOUSE_PRESSED ) {
				GuiUtils.busy = true;
				GuiUtils.pendingFocusOwner = ((MouseEvent)event).getComponent();
			} else if ( id == MouseEvent.MOUSE_RELEASED ) {
				GuiUtils.busy = false;
			}
		} catch ( Throwable e ) {
			// Any failure is printed rather than thrown, so an error here does not propagate into
			// event dispatch.
			e.printStackTrace();
		}
	}
}
