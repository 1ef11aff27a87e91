package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Attached to hideRadio: turns vertical line on and hides the align buttons.
 */
class ShowOptionsListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	ShowOptionsListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		panel.dialog.layer.setVerticalLine( true );
		panel.dialog.setOptionsVisible( false );
		panel.refreshPreview( );
	}

}
