/*
 * Action listener tied to a PartsTreePanel; its actionPerformed body is empty, so an action
 * changes nothing.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaceholderActionListener implements ActionListener
{
	final PartsTreePanel owner;
	
	PlaceholderActionListener(PartsTreePanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
	}
}
