/*
 * Takes the colour chosen in the picker that FillColorListener opens. It writes that colour to the
 * layer's fill colour and to the fill colour button, then redraws the preview.
 */
package jp.lanlanex.design.layer.core.textsetting;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FillColorChosenListener implements ValueListener
{

	final FillColorListener parent;
	
	FillColorChosenListener( FillColorListener parent )
	{
		this.parent = parent;
	}
	
	@Override
	public void valueChanged( ValueEvent e )
	{
		LDColor newColor = (LDColor)e.getValue( );
		
		parent.panel.dialog.layer.setFillColor( newColor );
		parent.panel.fillColorButton.setColor( newColor );
		
		parent.panel.refreshPreview( );
	}

}
