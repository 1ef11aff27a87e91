/*
 * Eraser button handler that empties the text pane, which clears the document of whichever tab is
 * currently shown.
 */
package jp.lanlanex.ui.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener
{
	final ConsolePanel panel;

	ClearActionListener(ConsolePanel p)
	{
		this.panel = p;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.textPane.setText("");
	}
}
