package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Attached to showRadio: turns vertical line off and shows the align buttons.
 */
class HideOptionsListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	HideOptionsListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		panel.dialog.layer.setVerticalLine( false );
		panel.dialog.setOptionsVisible( true );
		panel.refreshPreview( );
	}

}
