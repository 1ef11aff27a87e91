package jp.lanlanex.design.layer.core.textsetting;

import jp.lanlanex.ui.drag.ValueListener;
import jp.lanlanex.ui.drag.ValueSource;

class RatioChangeListener implements ValueListener
{

	final TextLayerSettingPanel panel;
	
	RatioChangeListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged( ValueSource source , Object value , boolean slidering , boolean scrolling )
	{
		// The slider's adjusted value, not the raw event value, becomes the stroke width.
		float newValue = panel.ratioSlider.adjust( value , slidering );
		panel.dialog.layer.setStrokeWidth( newValue );
		panel.refreshPreview( );
	}

}
