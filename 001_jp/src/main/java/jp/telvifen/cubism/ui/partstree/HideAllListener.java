/*
 * Passes every action event to the shared panel's changeVisibility with false, false, true and
 * never reads the event.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideAllListener implements ActionListener
{
	final PartsTreePanel panel;

	HideAllListener(PartsTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility(false, false, true);
	}
}
