/*
 * Button handler that reads the screen position of the owner's header label and passes it to the
 * owner's show method.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocationActionListener implements ActionListener
{
	// ======================================================================
	// fields
	final ControlPanel panel;
	
	// ----------------------------------------------------------------------
	
	LocationActionListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	// ======================================================================
	// handler
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// getLocationOnScreen throws when the label is not showing; that failure and any
			// failure in show are caught and printed.
			Point loc = this.panel.owner.headerLabel.getLocationOnScreen();
			this.panel.owner.show(loc);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
