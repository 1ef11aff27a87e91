/*
 * Turns slider events into clamped values for IntSliderProperty and passes each event's force flag
 * on through fireEvents.
 */
package jp.lanlanex.framework.property;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class SliderValueListener implements SlidableListener {
	final IntSliderProperty owner;

	SliderValueListener(IntSliderProperty owner) {
		this.owner = owner;
	}
	
	@Override
	public void valueChanged(SlidableEvent source, Object newValue, boolean differ, boolean force) {
		int value = ((Integer)newValue).intValue();
		// With differ set, the event carries a delta, e.g. a slider at 5 with -8 gives -3, which
		// is then clamped to a min of 0.
		if(differ) {
			value += owner.slider.getValue();
		}
		if (value <  owner.min) {
			 value =  owner.min;
		 } else if (value >  owner.max) {
			 value =  owner.max;
		 }
		 owner.fireEvents = force;
		 owner.setValue(value, true);
	}
}
