/*
 * Button handler that sets the edited text layer's alignment to 0 and then refreshes the panel's
 * preview. It reaches the layer through the panel's dialog field.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlignLeftListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	AlignLeftListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Align 0 matches alignLeftButton and case 0 in TextLayerDialog.showDialog.
		panel.dialog.layer.setTextAlign( 0 );
		panel.refreshPreview( );
	}

}
