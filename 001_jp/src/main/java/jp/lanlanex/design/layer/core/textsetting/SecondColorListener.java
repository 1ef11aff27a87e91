package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class SecondColorListener implements ActionListener {

	final TextLayerSettingPanel panel;
	
	SecondColorListener( TextLayerSettingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		LDColor vLineColor = new LDColor( panel.secondColorButton.getColor( ) );
		
		// The picker starts from the button's colour; the draw colour changes only when
		// SecondColorChosenListener receives a value.
		ColorPicker.pick( panel.secondColorButton , vLineColor , new SecondColorChosenListener( this ) );
	}
}
