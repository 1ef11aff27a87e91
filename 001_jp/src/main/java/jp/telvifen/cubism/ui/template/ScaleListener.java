package jp.telvifen.cubism.ui.template;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.widget.event.CustomEventListener;

class ScaleListener implements CustomEventListener {
	final FittingPanel panel;

	ScaleListener(FittingPanel panel) {
		this.panel = panel;
	}

	/**
	 * Same pattern as SliderListener but with modelSyncLocked. The event's data B must be an
	 * Integer.
	 */
	@Override
	public void eventOccurred(ValueEvent e) {
		panel.host.modelSyncLocked = true;
		{
			panel.host.setSliderValue(((Integer) e.getValue()));
		}
		panel.host.modelSyncLocked = false;
	}
}
