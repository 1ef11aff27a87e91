/*
 * Passes every action event to the panel's changeVisibility with true, false, true, the
 * HideAllListener call with its first flag flipped.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllListener implements ActionListener
{
	final PartsTreePanel panel;

	ShowAllListener(PartsTreePanel treePanel)
	{
		this.panel = treePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.changeVisibility(true, false, true);
	}
}
