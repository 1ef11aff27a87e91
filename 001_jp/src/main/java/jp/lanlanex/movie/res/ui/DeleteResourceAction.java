/*
 * Deletes the selected tree rows by mapping each selected path to its data item and passing the
 * whole set to ResTreeActions.deleteData in one call, so a single confirmation covers every item.
 * The tree view is then refreshed. Any exception is printed rather than propagated.
 */
package jp.lanlanex.movie.res.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

import jp.lanlanex.movie.res.ui.tree.IDraggableData;
import jp.lanlanex.movie.res.ui.tree.ResTreeActions;

class DeleteResourceAction implements ActionListener
{
	final ResourceTreePanel panel;

	DeleteResourceAction(ResourceTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			TreePath[] paths = panel.tree.getSelectionPaths();
			IDraggableData[] targets = new IDraggableData[paths.length];
			for (int i = paths.length - 1; i >= 0; i--)
			{
				targets[i] = panel.resTree.getDataAt(paths[i]);
			}
			ResTreeActions.deleteData(panel.core, targets);
			panel.resTree.refresh();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
