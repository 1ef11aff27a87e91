package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.event.value.ValueListener;

/**
 * Redraws the preview swatches when the current parameter's value changes. setParam registers it.
 */
class ColorChangeListener implements ValueListener
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	ColorChangeListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void valueChanged(CustomEvent e)
	{
		this.panel.refreshColor();
	}

}
