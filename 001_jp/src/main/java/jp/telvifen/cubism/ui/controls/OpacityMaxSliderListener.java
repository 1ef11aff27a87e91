/*
 * Forwards slider changes to the owner's onOpacityChanged with opacityMaxField and the Integer
 * value, ignoring them while the owner's updating flag is set.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class OpacityMaxSliderListener implements SlidableListener
{
	final PropertyPanel owner;
	OpacityMaxSliderListener(PropertyPanel o) {super(); this.owner=o;}
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b) 
	{ if(!owner.updating) owner.onOpacityChanged(owner.opacityMaxField, ((Integer)val).intValue(), e, b);};
}
