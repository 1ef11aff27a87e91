package jp.lanlanex.framework.property;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.event.listener.ValueListener;

class FontChooserCallback implements ValueListener {

	final FontChooserListener listener;

	FontChooserCallback(FontChooserListener listener) {
		this.listener = listener;
	}

	@Override
	public void valueChanged(CustomEvent e) {
		// Applies the event's second data item as the font and notifies listeners.
		listener.editor.setValue(e.getDataB(), true);
	}

}
