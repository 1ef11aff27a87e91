/*
 * Forwards every layer event from a LayerTool to the relocator panel's onLayerEvent, which asks
 * the controller to update from the layers.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import jp.lanlanex.design.layer.edit.event.LayerEvent;
import jp.lanlanex.design.layer.edit.event.LayerEventListener;

class ReloadListener implements LayerEventListener {
	ReloadListener(TextureRelocatorPanel2 value) {
		this.panel = value;
	}

	final TextureRelocatorPanel2 panel;

	@Override
	public void onLayerEvent(LayerEvent e) {
		panel.onLayerEvent(e);
	}
}
