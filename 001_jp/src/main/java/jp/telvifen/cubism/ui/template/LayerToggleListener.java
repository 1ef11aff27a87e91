/*
 * Enables or disables the object reached through host.host.host to match the preview toggle's
 * selected state on each action.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayerToggleListener implements ActionListener 
{
	final FittingPanel host;
	
	LayerToggleListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean isPreview = this.host.host.previewToggle.isSelected();
		
		this.host.host.host.setEnabled(isPreview);
		
	}
};
