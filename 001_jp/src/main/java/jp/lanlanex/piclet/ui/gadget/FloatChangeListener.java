/*
 * Forwards slider changes to the binding as a Float and passes the owner's updateModel setting on
 * to notifyChanged.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FloatChangeListener implements ValueListener {
	final PicUIFloat owner;

	FloatChangeListener(PicUIFloat owner) {
		this.owner = owner;
	}
	
	/** ValueListener
	 */
	@Override
	public void valueChanged(ValueEvent e) {
		double dval = ((Double) e.getValue()).doubleValue();
		// The stored value is the nearest float; for 0.1 that is slightly above 0.1.
		float val = (float) dval;
		owner.editor.setValue(owner.paramId, Float.valueOf(val));
		owner.editor.notifyChanged(owner.updateModel);
	}
}
