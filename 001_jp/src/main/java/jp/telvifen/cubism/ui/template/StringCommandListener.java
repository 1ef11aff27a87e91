/*
 * Passes the command string fixed at construction to the template UI's onCommand, so one class
 * serves many buttons.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StringCommandListener implements ActionListener 
{
	final FittingPanel host;
	private final String command;
	
	StringCommandListener(FittingPanel fittingPanel, String command)
	{
		host = fittingPanel;
		this.command = command;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		this.host.host.onCommand( command );
	}
};
