/*
 * Sends slider values to the owner's applyValue as a float with the event's flags, skipping them
 * while the owner is updating.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class RotationSliderListener implements SlidableListener
{
	final PropertyPanel owner;
	RotationSliderListener(PropertyPanel o) {super(); this.owner=o;}
	
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b)
	{
		if(owner.updating) return;
	
		owner.applyValue(((Float)val).floatValue(), e, b);
	}
}
