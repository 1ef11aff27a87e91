/*
 * Combo box handler that passes the selected ConsoleTab to ConsolePanel.selectTab and ignores an
 * empty selection. Any failure is printed, including the cast failure when the selected entry is
 * not a ConsoleTab.
 */
package jp.lanlanex.ui.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabSelectListener implements ActionListener
{
	final ConsolePanel panel;

	TabSelectListener(ConsolePanel p)
	{
		this.panel = p;
	}
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			ConsoleTab tab = (ConsoleTab) panel.tabSelector.getSelectedItem();

			if (tab != null)
			{
				panel.selectTab(tab);
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}
}
