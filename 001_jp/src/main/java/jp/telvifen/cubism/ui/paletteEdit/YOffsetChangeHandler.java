package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

/**
 * Sends percentFormat's Float to setScaleValue with true, which distinguishes it from rateSlider.
 * Events are skipped while owner.updating is set.
 */
class YOffsetChangeHandler implements ValueListener
{
	final ControlPanel panel;

	YOffsetChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(ValueSource source, Object value,  boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;
		panel.owner.setScaleValue(true, ((Float)value).floatValue(), isAdjusting, valueIsAdjusting);
	}
}
