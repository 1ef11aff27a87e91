package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleOptionYListener implements ActionListener 
{
	final FittingPanel host;
	
	ToggleOptionYListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		try {
			// The option is set before refreshParams so the refresh sees the new checkbox state.
			this.host.host.host.setApplyTemplateOrder( this.host.host.firstCheckBox.isSelected());
			
			this.host.host.refreshParams();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
};
