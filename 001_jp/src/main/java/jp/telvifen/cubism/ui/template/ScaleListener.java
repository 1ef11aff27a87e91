/*
 * Passes each slider model value, cast to Integer, to host.setSliderValue, with
 * host.modelSyncLocked true only for that call.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ScaleListener implements ValueListener {
	final FittingPanel panel;

	ScaleListener(FittingPanel panel) {
		this.panel = panel;
	}

	@Override
	public void valueChanged(ValueEvent e) {
		panel.host.modelSyncLocked = true;
		{
			panel.host.setSliderValue(((Integer) e.getValue()));
		}
		panel.host.modelSyncLocked = false;
	}
}
