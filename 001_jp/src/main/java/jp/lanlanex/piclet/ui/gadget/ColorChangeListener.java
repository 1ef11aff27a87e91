/*
 * Pushes each color from the color editor into the binding under the owner's parameter ID, then
 * notifies with updateModel false.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorChangeListener implements ValueListener {
	final PicUIColor owner;

	ColorChangeListener(PicUIColor owner) {
		this.owner = owner;
	}
	
	/** ValueListener
	 */
	@Override
	public void valueChanged(ValueEvent e) {
		LDColor col = (LDColor) e.getValue();
		owner.editor.setValue(owner.paramId, col);
		owner.editor.notifyChanged(false);
	}
}
