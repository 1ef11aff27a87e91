/*
 * Forwards slider changes to the owner's onOpacityChanged with opacityMinField and the Integer
 * value, ignoring them while the owner's updating flag is set.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class OpacityMinSliderListener implements SlidableListener
{
	final PropertyPanel owner;
	OpacityMinSliderListener(PropertyPanel o) {super(); this.owner=o;}
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b) 
	{ if(!owner.updating) owner.onOpacityChanged(owner.opacityMinField, ((Integer)val).intValue(), e, b);};
}
