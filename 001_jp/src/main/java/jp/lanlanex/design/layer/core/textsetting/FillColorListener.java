package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class FillColorListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	FillColorListener( TextLayerSettingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		LDColor currentColor = new LDColor( panel.fillColorButton.getColor( ) );
		
		// The picker starts from the button's colour; the layer changes only when
		// FillColorChosenListener receives a value.
		ColorPicker.pick( panel.fillColorButton , currentColor , new FillColorChosenListener( this ) );
	}
}
