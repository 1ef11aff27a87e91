/*
 * Gives the font editor whatever the binding currently holds for the owner's sampleTextId, read
 * fresh on each call.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.property.ValueSupplier;

class FontSampleAccessor implements ValueSupplier {
	final PicUIFont owner;

	FontSampleAccessor(PicUIFont owner) {
		this.owner = owner;
	}
	
	@Override
	public Object supplyValue() {
		return owner.editor.getValue(owner.sampleTextId);
	}
}
