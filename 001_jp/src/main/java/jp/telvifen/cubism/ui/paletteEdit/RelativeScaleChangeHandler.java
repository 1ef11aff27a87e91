/*
 * Forwards percentFormat changes to owner.setScaleValue with true as the first argument, unlike
 * RateChangeHandler's false. Events that arrive while owner.updating is set are ignored.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class RelativeScaleChangeHandler implements SlidableListener
{
	final ControlPanel panel;

	RelativeScaleChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(SlidableEvent source, Object value,  boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;
		panel.owner.setScaleValue(true, ((Float)value).floatValue(), isAdjusting, valueIsAdjusting);
	}
}
