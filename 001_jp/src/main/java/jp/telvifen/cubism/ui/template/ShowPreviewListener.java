/*
 * Refreshes parameters and switches the card panel to the preview tab; a refresh failure is
 * printed but does not stop the switch. The toolbar is reset at once and again through a queued
 * PreviewRunnable, and then the canvas asks for focus.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.thread.UtThread;

class ShowPreviewListener implements ActionListener 
{
	final FittingPanel host;
	
	ShowPreviewListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			this.host.host.refreshParams();
		} catch (Exception err) {
			err.printStackTrace();
		}
		
		this.host.host.cards.show( this.host.host.cardPanel, "TAB_PREVIEW");
		
		this.host.host.toolBar.reset();
		UtThread.invokeLater( new PreviewRunnable( this ) );
		
		this.host.host.toolBar.getCanvas().requestFocus();
		this.host.host.toolBar.getCanvas().requestFocusInWindow();
	}
};
