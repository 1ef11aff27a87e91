/*
 * Takes the colour chosen in the picker that DrawColorListener opens. It stores that colour as the
 * layer's draw colour and shows it on the draw colour button, then redraws the preview.
 */
package jp.lanlanex.design.layer.core.textsetting;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class DrawColorChosenListener implements ValueListener
{

	final DrawColorListener parent;
	
	DrawColorChosenListener( DrawColorListener parent )
	{
		this.parent = parent;
	}
	
	@Override
	public void valueChanged( ValueEvent e )
	{
		LDColor newColor = (LDColor)e.getValue( );
		
		parent.panel.dialog.layer.setDrawColor( newColor );
		parent.panel.drawColorButton.setColor( newColor );
		
		parent.panel.refreshPreview( );
	}

}
