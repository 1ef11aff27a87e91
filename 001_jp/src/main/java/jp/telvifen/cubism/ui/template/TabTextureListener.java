/*
 * Shows the TAB_TEXTURE card of the template UI's card panel; unlike the layout tab, it leaves
 * keyboard focus where it is.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabTextureListener implements ActionListener 
{
	final FittingPanel host;
	
	TabTextureListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		this.host.host.cards.show( this.host.host.cardPanel, "TAB_TEXTURE");		
	}
};
