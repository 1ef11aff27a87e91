/*
 * Copies the auto patch divide check box state through setAutoPatchDivide2 on the host chain, then
 * refreshes parameters; exceptions are printed and swallowed.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutoPatchDivideListener implements ActionListener 
{
	final FittingPanel host;
	
	AutoPatchDivideListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e) {
		try {
			this.host.host.host.setAutoPatchDivide2( this.host.host.autoPatchDivideCheckBox.isSelected());
			
			this.host.host.refreshParams();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
};
