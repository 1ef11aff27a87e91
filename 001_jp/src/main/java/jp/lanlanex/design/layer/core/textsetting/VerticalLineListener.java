package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Attached to verticalRadio: turns vertical line on and hides the align buttons.
 */
class VerticalLineListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	VerticalLineListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		panel.dialog.layer.setVerticalLine( true );
		panel.dialog.setAlignButtonsVisible( false );
		panel.refreshPreview( );
	}

}
