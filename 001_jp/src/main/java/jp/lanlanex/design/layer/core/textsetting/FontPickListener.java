/*
 * Opens a font chooser that starts from the layer's current font, the same font array the panel's
 * combo was built from, and a sample of the layer's text. Fonts reported during the dialog and the
 * font it returns both go through applyFont.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.fontchooser.FontChooser;
import jp.lanlanex.util.GuiUtils;

class FontPickListener implements ActionListener
{

	final TextLayerSettingPanel panel;
	
	private final Font[] fonts;
	
	FontPickListener( TextLayerSettingPanel panel , Font[] fonts )
	{
		this.panel = panel;
		this.fonts = fonts;
	}
	
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Get sample text
		String sampleText = panel.dialog.layer.getText( );
		// Shortens the sample to its first ten characters, so "Hello world" becomes "Hello worl".
		if ( sampleText.length( ) > 10 )
		{
			sampleText = sampleText.substring( 0 , 10 );
		}
		
        // Show font chooser
        FontChooser chooser = new FontChooser( );
        Font newValue = FontChooser.showDialog( GuiUtils.getActiveFrame( ) , panel.dialog.layer.getFont( ) , fonts , sampleText , new FontChosenListener( this ) );
        
        // applyFont returns at once on null, so a null result leaves the layer's font unchanged.
        panel.applyFont( newValue );
	}

}
