/*
 * Runs after a delay: it records the scroll pane's current bounds and attaches a listener that
 * keeps the view centred on later resizes.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Rectangle;

class ResizeListenerInstaller implements Runnable {
	final ImageViewerPanel panel;

	ResizeListenerInstaller(ImageViewerPanel aPanel) {
		panel = aPanel;
	}

	@Override
	public void run() {
		final Rectangle bounds = panel.scrollPane.getBounds();
		panel.scrollPane.addComponentListener(new CenterOnResizeListener(this, bounds));
	}
}
