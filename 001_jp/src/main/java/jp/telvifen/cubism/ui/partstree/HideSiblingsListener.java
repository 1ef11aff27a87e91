/*
 * Passes every action event to the panel's changeVisibility with false, true, false, differing
 * from HideAllListener in the last two flags.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideSiblingsListener implements ActionListener
{
	final PartsTreePanel panel;

	HideSiblingsListener(PartsTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility(false, true, false);
	}
}
