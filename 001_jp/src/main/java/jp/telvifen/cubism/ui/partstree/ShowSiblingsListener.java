/*
 * Passes every action event to the panel's changeVisibility with true, true, false, the
 * HideSiblingsListener call with its first flag flipped.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSiblingsListener implements ActionListener
{
	final PartsTreePanel panel;

	ShowSiblingsListener(PartsTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility(true, true, false);
	}
}
