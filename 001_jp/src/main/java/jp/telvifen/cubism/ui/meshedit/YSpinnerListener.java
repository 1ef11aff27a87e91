/*
 * Feeds Y changes into the spinner and, when the value changes, schedules a layout update with
 * true, which rebuilds every texture.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class YSpinnerListener implements SlidableListener
{
	final PsdLayoutDialog owner;

	YSpinnerListener( PsdLayoutDialog owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void valueChanged( SlidableEvent source, Object value, boolean startDrag, boolean endDrag )
	{
		int newValue = ( (Integer) value ).intValue();

		if( startDrag )
		{
			// At drag start the value counts as an offset: a spinner at 2 with value 1 gives 3.
			newValue += owner.owner15.controls.ySpinner.getValue();
		}

		// Unchanged values schedule nothing.
		if( owner.owner15.controls.ySpinner.getValue() != newValue )
		{
			owner.owner15.controls.ySpinner.setValueClamped( newValue, true );
			owner.owner15.scheduleLayoutUpdate( true );
		}
	}
}
