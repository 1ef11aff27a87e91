/*
 * Forwards percent slider changes to owner.setPercentValue as an int, with both adjusting flags,
 * and does nothing while owner.updating is set. A non-Integer value throws ClassCastException.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class PercentChangeHandler implements SlidableListener
{
	final ControlPanel panel;

	PercentChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(SlidableEvent source, Object value,
			boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;
		panel.owner.setPercentValue( ((Integer)value).intValue(), isAdjusting, valueIsAdjusting);
	}
}
