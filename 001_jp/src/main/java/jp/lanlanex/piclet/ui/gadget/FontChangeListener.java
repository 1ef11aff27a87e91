package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class FontChangeListener implements ValueListener {
	final PicUIFont owner;

	FontChangeListener(PicUIFont owner) {
		this.owner = owner;
	}
	
	/** ValueListener
	 */
	@Override
	public void valueChanged(CustomEvent e) {
		// The event value is stored as given, and the model is always updated.
		owner.editor.setValue(owner.paramId, e.getDataB());
		owner.editor.notifyChanged(true);
	}
}
