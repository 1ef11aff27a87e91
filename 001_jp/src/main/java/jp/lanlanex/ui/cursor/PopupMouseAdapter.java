/*
 * A mouse adapter holding the popup; it overrides no callbacks, so each one does nothing.
 */
package jp.lanlanex.ui.cursor;

import java.awt.event.MouseAdapter;

final class PopupMouseAdapter extends MouseAdapter {

	PopupMouseAdapter(FloatingPopup popup) {
		this.popup = popup;
	}

	final FloatingPopup popup;
}
