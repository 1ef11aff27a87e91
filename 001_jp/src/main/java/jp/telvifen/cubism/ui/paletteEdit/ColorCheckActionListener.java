/*
 * Routes the panel's check-toggle button to toggleCheck, which picks the color of the current
 * parameter.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorCheckActionListener implements ActionListener
{
	// ======================================================================
	// fields
	final ColorEditPanel panel;

	// ----------------------------------------------------------------------

	ColorCheckActionListener(ColorEditPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.panel.toggleCheck();
	}

}
