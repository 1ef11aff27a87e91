/*
 * Turns slider events into an absolute value, clamps it to the slider's range, stores it, and
 * passes it to host.setSliderValue with host.sliderSyncLocked true only for that call.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.util.MathUtil;

class SliderListener implements SlidableListener {
	final FittingPanel panel;

	SliderListener(FittingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(SlidableEvent s, Object v, boolean adjusting, boolean tracking) {
		Integer val = (Integer) v;

		// adjusting のときは現在値からの差分として扱う
		if (adjusting)
			val += panel.host.slider.getValue();

		// With a current value of 95, an adjusting delta of 10 and a maximum of 100, the sum 105
		// is clamped to 100.
		val = MathUtil.clamp(val, panel.host.slider.getMin(), panel.host.slider.getMax());

		panel.host.slider.setValue(val);

		panel.host.sliderSyncLocked = true;
		panel.host.setSliderValue(val);
		panel.host.sliderSyncLocked = false;
	}
}
