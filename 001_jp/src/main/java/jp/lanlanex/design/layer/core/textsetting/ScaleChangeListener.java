package jp.lanlanex.design.layer.core.textsetting;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class ScaleChangeListener implements ValueListener
{

	final TextLayerSettingPanel panel;
	
	ScaleChangeListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged( ValueSource source , Object value , boolean slidering , boolean scrolling )
	{
		int newValue = panel.scaleSlider.adjust( value , slidering );
		// The adjusted value becomes the line feed; showDialog reads it back as an int.
		panel.dialog.layer.setLineFeed( newValue );
		panel.refreshPreview( );
	}

}
