/*
 * Forwards opacity slider changes to owner.setOpacityValue as an int, along with both adjusting
 * flags. Nothing happens while owner.updating is set.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class OpacityChangeHandler implements SlidableListener
{
	final ControlPanel panel;

	OpacityChangeHandler(ControlPanel panel)
	{
		this.panel=panel;
	}

	@Override public void valueChanged(SlidableEvent source, Object value,  boolean isAdjusting, boolean valueIsAdjusting)
	{
		if ( panel.owner.updating ) return;
		panel.owner.setOpacityValue( ((Integer)value).intValue(), isAdjusting, valueIsAdjusting);
	}
}
