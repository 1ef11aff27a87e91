package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

/**
 * Sends rateSlider's Float to setScaleValue with false, which distinguishes it from percentFormat.
 * Events are skipped while owner.updating is set.
 */
class XOffsetChangeHandler implements ValueListener
{
	final ControlPanel panel;

	XOffsetChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(ValueSource source, Object value, boolean isAdjusting, boolean valueIsAdjusting )
	{
		if ( panel.owner.updating ) return;
		panel.owner.setScaleValue(false, ((Float)value).floatValue(), isAdjusting, valueIsAdjusting);
	}
}
