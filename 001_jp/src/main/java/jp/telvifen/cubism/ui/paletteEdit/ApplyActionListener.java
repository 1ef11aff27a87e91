/*
 * Apply button handler that asks the main frame to apply changes with the flag true; any exception
 * is printed rather than passed on.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;

class ApplyActionListener implements ActionListener
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;
	
	// ----------------------------------------------------------------------
	
	ApplyActionListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			CubismApp.mainFrame.applyChanges(true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
}
