package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class GuardedIndexListener implements ValueListener
{
	final PropertyPanel owner;
	GuardedIndexListener(PropertyPanel o) {super(); this.owner=o;}
	/**
	 * Dropped while the owner is updating; otherwise reported as coming from opacityMaxField.
	 */
	@Override
	public void valueChanged(ValueSource src, Object val, boolean e, boolean b) 
	{ if(!owner.updating) owner.onOpacityChanged(owner.opacityMaxField, ((Integer)val).intValue(), e, b);};
}
