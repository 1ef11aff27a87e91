/*
 * Button handler that sets the edited text layer's alignment to 1 and then refreshes the panel's
 * preview. It reaches the layer through the panel's dialog.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlignCenterListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	AlignCenterListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Align 1 matches alignCenterButton and case 1 in showDialog.
		panel.dialog.layer.setTextAlign( 1 );
		panel.refreshPreview( );
	}

}
