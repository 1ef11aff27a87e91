package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;

class DrawColorListener implements ActionListener {

	final TextLayerSettingPanel panel;
	
	DrawColorListener( TextLayerSettingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		LDColor currentColor = new LDColor( panel.drawColorButton.getColor( ) );
		
		// The picker starts from the button's colour; the draw colour changes only when
		// DrawColorChosenListener receives a value.
		ColorPicker.pick( panel.drawColorButton , currentColor , new DrawColorChosenListener( this ) );
	}
}
