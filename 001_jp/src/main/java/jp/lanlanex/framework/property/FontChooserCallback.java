/*
 * Relays each value that the font chooser reports to the editor behind the FontChooserListener,
 * applying and firing it at once.
 */
package jp.lanlanex.framework.property;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FontChooserCallback implements ValueListener {

	final FontChooserListener listener;

	FontChooserCallback(FontChooserListener listener) {
		this.listener = listener;
	}

	@Override
	public void valueChanged(ValueEvent e) {
		listener.editor.setValue(e.getValue(), true);
	}

}
