package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class GuardedIntListener implements ValueListener
{
	final PropertyPanel owner;
	GuardedIntListener(PropertyPanel o) {super(); this.owner=o;}
	/**
	 * Dropped while the owner is updating; otherwise reported as coming from opacityMinField.
	 */
	@Override
	public void valueChanged(ValueSource src, Object val, boolean e, boolean b) 
	{ if(!owner.updating) owner.onOpacityChanged(owner.opacityMinField, ((Integer)val).intValue(), e, b);};
}
