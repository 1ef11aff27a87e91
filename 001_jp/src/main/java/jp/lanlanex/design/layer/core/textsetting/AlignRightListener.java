/*
 * Button handler that sets the edited text layer's alignment to 2 and then refreshes the panel's
 * preview. It reaches the layer through the panel's dialog.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlignRightListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	AlignRightListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Align 2 matches alignRightButton and case 2 in showDialog.
		panel.dialog.layer.setTextAlign( 2 );
		panel.refreshPreview( );
	}

}
