/*
 * Passes each line-feed slider change through the slider's adjust and stores the int it returns as
 * the layer's line feed, then redraws. It does not check updating.
 */
package jp.lanlanex.design.layer.core.textsetting;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class LineFeedChangeListener implements SlidableListener
{

	final TextLayerSettingPanel panel;
	
	LineFeedChangeListener( TextLayerSettingPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void valueChanged( SlidableEvent source , Object value , boolean slidering , boolean scrolling )
	{
		int newValue = panel.lineFeedSlider.adjust( value , slidering );
		panel.dialog.layer.setLineFeed( newValue );
		panel.refreshPreview( );
	}

}
