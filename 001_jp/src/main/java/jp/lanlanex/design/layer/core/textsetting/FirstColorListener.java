package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class FirstColorListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	FirstColorListener( TextLayerSettingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		LDColor vLineColor = new LDColor( panel.firstColorButton.getColor( ) );
		
		// The picker starts from the button's colour; the layer changes only when
		// FirstColorChosenListener receives a value.
		ColorPicker.pick( panel.firstColorButton , vLineColor , new FirstColorChosenListener( this ) );
	}
}
