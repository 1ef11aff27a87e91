/*
 * Asks the template UI reached through the fitting panel to show its preview dialog when the
 * action fires.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewDialogListener implements ActionListener 
{
	final FittingPanel host;
	
	PreviewDialogListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.host.host.showPreviewDialog();
	}
};
