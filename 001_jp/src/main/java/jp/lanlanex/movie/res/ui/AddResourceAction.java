/*
 * Asks for a name in an input dialog, appends a new ResData to the resource manager's root, then
 * rebuilds the tree with the panel's reload.
 */
package jp.lanlanex.movie.res.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import a.MovieStrings;
import jp.lanlanex.movie.res.ResData;

class AddResourceAction implements ActionListener
{
	final ResourceTreePanel panel;

	AddResourceAction(ResourceTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String result = JOptionPane.showInputDialog(panel.addButton,
				MovieStrings.lookup("MOVI-0065"),
				MovieStrings.lookup("MOVI-0066"));
		// Cancel gives null and adds nothing; an empty entry still creates a node.
		if (result != null)
		{

			panel.resourceManager.getRoot().appendChild(
					new ResData(result, true));
			panel.reload();
		}
	}
}
