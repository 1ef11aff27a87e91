/*
 * Passes each stroke width slider change through the slider's adjust and stores the float it
 * returns as the layer's stroke width, then redraws the preview.
 */
package jp.lanlanex.design.layer.core.textsetting;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class StrokeWidthChangeListener implements SlidableListener
{

	final TextLayerSettingPanel panel;
	
	StrokeWidthChangeListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged( SlidableEvent source , Object value , boolean slidering , boolean scrolling )
	{
		float newValue = panel.strokeWidthSlider.adjust( value , slidering );
		panel.dialog.layer.setStrokeWidth( newValue );
		panel.refreshPreview( );
	}

}
