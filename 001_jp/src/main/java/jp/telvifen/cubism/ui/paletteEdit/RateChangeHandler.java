/*
 * Forwards rate slider changes to owner.setScaleValue, with false as the first argument and the
 * value as a float. Events are dropped while owner.updating is set.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class RateChangeHandler implements SlidableListener
{
	final ControlPanel panel;

	RateChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(SlidableEvent source, Object value, boolean isAdjusting, boolean valueIsAdjusting )
	{
		if ( panel.owner.updating ) return;
		panel.owner.setScaleValue(false, ((Float)value).floatValue(), isAdjusting, valueIsAdjusting);
	}
}
