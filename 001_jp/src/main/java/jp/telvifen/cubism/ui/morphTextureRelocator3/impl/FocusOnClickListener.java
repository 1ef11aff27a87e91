/*
 * Mouse listener that moves keyboard focus to the layer panel's canvas whenever a mouse button is
 * pressed on it.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FocusOnClickListener extends MouseAdapter{

	FocusOnClickListener(LayerPanel layerPanel) {
		this.panel = layerPanel;
	}
	final LayerPanel panel;
	@Override
	public void mousePressed(MouseEvent e) {
		this.panel.focusCanvas();
	}
}
