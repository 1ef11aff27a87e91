/*
 * Feeds intSlider edits into the panel and carries the intSlider's drag state into dragging.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class SliderValueListener implements SlidableListener
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	SliderValueListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void valueChanged(SlidableEvent src, Object value, boolean norm, boolean dragging)
	{
		// Set first, so the apply triggered through the main slider sees this drag state.
		this.panel.dragging = dragging;

		// relative values are added to the current slider value
		int index = ((Integer) value).intValue();
		// With sliderBase 20 and a relative value of -5, the result is 15. setSliderValue then
		// clamps it to -100..100, and if the main slider value changes, its change listener
		// applies the color.
		if (norm) index += this.panel.sliderBase;

		this.panel.setSliderValue(index);
	}

}
