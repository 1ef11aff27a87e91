package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeOneListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	ModeOneListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Align 0 matches modeOneButton and case 0 in TextLayerDialog.showDialog.
		panel.dialog.layer.setTextAlign( 0 );
		panel.refreshPreview( );
	}

}
