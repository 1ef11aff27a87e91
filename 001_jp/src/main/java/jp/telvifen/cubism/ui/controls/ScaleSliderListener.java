/*
 * Sends slider values to the owner's applyPercent as a float with the event's flags, unless the
 * owner's updating flag is set.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class ScaleSliderListener implements SlidableListener
{
	final PropertyPanel owner;
	ScaleSliderListener(PropertyPanel o) {super(); this.owner=o;}
	
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b) 
	{ if(!owner.updating) owner.applyPercent(((Float)val).floatValue(), e, b);};
}
