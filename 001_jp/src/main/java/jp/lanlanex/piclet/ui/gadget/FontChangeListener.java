/*
 * Passes each font editor value to the binding unchanged under the owner's parameter ID, and
 * always notifies with updateModel true.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FontChangeListener implements ValueListener {
	final PicUIFont owner;

	FontChangeListener(PicUIFont owner) {
		this.owner = owner;
	}
	
	/** ValueListener
	 */
	@Override
	public void valueChanged(ValueEvent e) {
		owner.editor.setValue(owner.paramId, e.getValue());
		owner.editor.notifyChanged(true);
	}
}
