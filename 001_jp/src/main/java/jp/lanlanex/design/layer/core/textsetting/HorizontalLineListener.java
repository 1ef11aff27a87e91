package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Attached to horizontalRadio: turns vertical line off and shows the align buttons.
 */
class HorizontalLineListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	HorizontalLineListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		panel.dialog.layer.setVerticalLine( false );
		panel.dialog.setAlignButtonsVisible( true );
		panel.refreshPreview( );
	}

}
