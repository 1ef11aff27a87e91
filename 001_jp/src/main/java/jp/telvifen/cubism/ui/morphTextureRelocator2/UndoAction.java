/*
 * Undo button handler that delegates to the main panel, which undoes on the currently selected
 * texture tab.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoAction implements ActionListener
{
	final TexRelocMainPanel panel;

	UndoAction(TexRelocMainPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt)
	{
		panel.undo();
	}
}
