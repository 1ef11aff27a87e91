/*
 * Opens the address held in ReleaseNotes.templateHelpUrl through UtBrowser each time the action
 * fires.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.util.UtBrowser;

class HelpListener implements ActionListener 
{
	final FittingPanel host;
	
	HelpListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		UtBrowser.open( ReleaseNotes.templateHelpUrl );		
	}
};
