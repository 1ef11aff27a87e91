/*
 * Delayed task that clears the panel's preview flag and repaints, so that paint uses normal view
 * mode.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

class RepaintTask implements Runnable {
	final LayerPanel panel;

	RepaintTask(LayerPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		this.panel.repaintPending = false;
		this.panel.repaint();
	}
}
