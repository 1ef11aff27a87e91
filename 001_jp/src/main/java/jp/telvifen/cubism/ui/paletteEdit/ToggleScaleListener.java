/*
 * Action handler that calls the owner's toggleScale through the control panel.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleScaleListener implements ActionListener
{
	// ======================================================================
	// fields
	final ControlPanel panel;

	// ----------------------------------------------------------------------

	ToggleScaleListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	// ======================================================================
	// handler
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Returns without toggling while the owner's updating flag is set.
		if (this.panel.owner.updating) return;
		
		this.panel.owner.toggleScale();
	}

}
