package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

/**
 * Sends opacitySlider's Integer to owner.setOpacityValue. Events are skipped while owner.updating
 * is set, so programmatic changes don't loop back.
 */
class ColorIndexChangeHandler implements ValueListener
{
	final ControlPanel panel;

	ColorIndexChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(ValueSource source, Object value,  boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;
		panel.owner.setOpacityValue( ((Integer)value).intValue(), isAdjusting, valueIsAdjusting);
	}
}
