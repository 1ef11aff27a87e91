/*
 * Shows the TAB_LAYOUT card in the template UI's card panel and moves keyboard focus to the draw
 * context's renderer, calling both requestFocus and requestFocusInWindow.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabLayoutListener implements ActionListener 
{
	final FittingPanel host;
	
	TabLayoutListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.host.host.cards.show( this.host.host.cardPanel, "TAB_LAYOUT");
		
		this.host.host.context.getRenderer().requestFocus();
		this.host.host.context.getRenderer().requestFocusInWindow();
	}
};
