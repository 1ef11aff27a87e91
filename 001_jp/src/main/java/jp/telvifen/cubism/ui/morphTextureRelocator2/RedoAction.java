/*
 * Redo button handler that delegates to the main panel, which redoes on the currently selected
 * texture tab.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoAction implements ActionListener
{
	final TexRelocMainPanel panel;

	RedoAction(TexRelocMainPanel owner)
	{
		this.panel = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		panel.redo();
	}
}
