/*
 * Copies the whole text area into the layer on every insert, remove or attribute change, then
 * redraws.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener
{
	final TextLayerSettingPanel panel;
	
	TextChangeListener( TextLayerSettingPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void removeUpdate( DocumentEvent e )
	{
		syncText( panel.textArea );
	}
	@Override
	public void insertUpdate( DocumentEvent e )
	{
		syncText( panel.textArea );
	}
	@Override
	public void changedUpdate( DocumentEvent e )
	{
		syncText( panel.textArea );
	}
	private void syncText( Component source )
	{
		// Changes made while updating is set are ignored, for example when showDialog loads the
		// layer's text.
		if( panel.updating ) return;
		
		// Reads panel.textArea directly, so the source argument has no effect.
		panel.dialog.layer.setText( panel.textArea.getText( ) );
        panel.refreshPreview( );
	}

}
