/*
 * Forwards a fixed menu command string to the edit dialog, whose executeCommand compares it
 * against known names to run undo or redo.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandAction implements ActionListener
{
	private final String command;

	CommandAction(TexRelocEditDialog owner, String command)
	{
		this.owner = owner;
		this.command = command;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.executeCommand(command);
	}

	TexRelocEditDialog owner;
}
