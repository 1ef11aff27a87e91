/*
 * Forwards every action event to the owning tree's refreshTree and ignores the event's contents.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener
{
	final DrawDataTree	owner;

	DelegatingActionListener(DrawDataTree parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.refreshTree();
	}
}
