/*
 * Copies the apply-template-order check box state into the object reached through the host chain,
 * then refreshes parameters; exceptions are printed and swallowed.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyTemplateOrderListener implements ActionListener 
{
	final FittingPanel host;
	
	ApplyTemplateOrderListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		try {
			this.host.host.host.setApplyTemplateOrder( this.host.host.applyTemplateOrderCheckBox.isSelected());
			
			this.host.host.refreshParams();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
};
