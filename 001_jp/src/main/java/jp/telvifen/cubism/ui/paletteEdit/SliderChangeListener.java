/*
 * Slider change handler that, once a parameter reference exists, syncs the panel to the slider
 * value and applies the color.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	SliderChangeListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (this.panel.colorParamRef == null) return;

		// Calling setSliderValue again updates sliderBase and intSlider. Its own slider.setValue
		// with the same value fires no further change event, so there is no loop.
		this.panel.setSliderValue(this.panel.slider.getValue());
		this.panel.applyColor();
	}

}
