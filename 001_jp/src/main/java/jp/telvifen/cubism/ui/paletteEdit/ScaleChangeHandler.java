package jp.telvifen.cubism.ui.paletteEdit;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

/**
 * Passes scaleSlider's Float straight to CubismPaletteManager.setFillOffsetY, without going
 * through owner. Events are ignored while owner.updating is set.
 */
class ScaleChangeHandler implements ValueListener
{
	final ControlPanel panel;

	ScaleChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(ValueSource source, Object value, boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;

		float v = ((Float)value).floatValue();
		CubismPaletteManager.setFillOffsetY(v, isAdjusting, valueIsAdjusting);
	}
}
