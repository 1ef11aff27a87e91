/*
 * Writes the font of the combo's selected item to the layer and redraws the preview.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.framework.property.FontItem;

class FontComboListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	FontComboListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// While showDialog fills the controls, updating is set, so combo selections made then do
		// not write back into the layer.
		if( panel.updating ) return;
		
		FontItem item = ( FontItem )panel.fontCombo.getSelectedItem( );
		panel.dialog.layer.setFont( item.getFont( ) );
		panel.refreshPreview( );
	}

}
