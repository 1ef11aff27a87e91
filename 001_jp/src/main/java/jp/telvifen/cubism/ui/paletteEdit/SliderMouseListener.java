/*
 * Tracks mouse presses on the brightness slider: dragging is true between press and release, and
 * the release applies the color one more time.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SliderMouseListener extends MouseAdapter
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	SliderMouseListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// The flag is cleared before applyColor so the final apply reaches the owner as a non-drag
		// change; it is cleared even when no reference is set.
		this.panel.dragging = false;
		if (this.panel.colorParamRef == null) return;

		this.panel.applyColor();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		this.panel.dragging = true;
	}

}
