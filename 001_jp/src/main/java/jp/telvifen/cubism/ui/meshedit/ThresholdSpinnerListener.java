/*
 * Feeds threshold changes into the spinner and schedules a polygon update only when the value
 * actually changes.
 */
package jp.telvifen.cubism.ui.meshedit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class ThresholdSpinnerListener implements SlidableListener
{
	final PsdLayoutDialog owner;

	ThresholdSpinnerListener( PsdLayoutDialog owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void valueChanged( SlidableEvent source, Object value, boolean startDrag, boolean endDrag )
	{
		int newValue = ( (Integer) value ).intValue();

		if( startDrag )
		{
			// At drag start the value is added to the current one: a spinner at 5 with value 3
			// gives 8.
			newValue += owner.owner15.controls.thresholdSpinner.getValue();
		}

		// Equal values, e.g. 8 with the spinner already at 8, schedule nothing.
		if( owner.owner15.controls.thresholdSpinner.getValue() != newValue )
		{
			owner.owner15.controls.thresholdSpinner.setValueClamped( newValue, true );
			owner.owner15.schedulePolygonUpdate();
		}
	}
}
