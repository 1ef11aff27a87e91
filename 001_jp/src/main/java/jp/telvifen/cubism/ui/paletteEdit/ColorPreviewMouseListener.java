/*
 * Mouse handler on the original-color swatch; a click has the same effect as the check-toggle
 * button and calls toggleCheck on the panel.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPreviewMouseListener extends MouseAdapter
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	ColorPreviewMouseListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	// ======================================================================
	// handler
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Every click reported by mouseClicked triggers it, whatever the click count or button.
		this.panel.toggleCheck();
	}

}
