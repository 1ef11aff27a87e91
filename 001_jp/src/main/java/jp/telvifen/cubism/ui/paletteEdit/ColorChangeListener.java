/*
 * Value listener that ColorEditPanel.setParam registers on the current color parameter; each value
 * change re-renders the preview swatches.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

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
	public void valueChanged(ValueEvent e)
	{
		this.panel.refreshColor();
	}

}
