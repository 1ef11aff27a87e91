/*
 * Switches the owning panel's current tool when the button it is attached to is selected after a
 * click; each tool button has its own listener, bound to one tool.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.button.SimpleToggleButton;

class ToolButtonListener implements ActionListener
{
	final EditorPanel owner;
	
	private final SimpleToggleButton toggleButton;
	private final EditTool tool;

	ToolButtonListener(
			EditorPanel owner,
			SimpleToggleButton toggleButton,
			EditTool tool)
	{
		this.owner = owner;

		this.toggleButton = toggleButton;
		this.tool = tool;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only a selected button sets the tool; a click that leaves the button deselected changes
		// nothing.
		if ( toggleButton.isSelected() )
		{
			owner.currentTool = tool;
		}
	}
}
