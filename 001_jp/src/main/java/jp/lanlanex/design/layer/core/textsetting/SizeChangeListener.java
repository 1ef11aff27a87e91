/*
 * Passes each size slider change through the slider's adjust and stores the float it returns as
 * the layer's font size, then redraws the preview.
 */
package jp.lanlanex.design.layer.core.textsetting;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class SizeChangeListener implements SlidableListener
{

	final TextLayerSettingPanel panel;
	
	SizeChangeListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged( SlidableEvent source , Object value , boolean slidering , boolean scrolling )
	{
		float newValue = panel.sizeSlider.adjust( value , slidering );
		panel.dialog.layer.setFontSize( newValue );
		panel.refreshPreview( );
	}

}
