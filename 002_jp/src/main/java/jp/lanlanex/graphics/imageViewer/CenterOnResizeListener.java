/*
 * Keeps the view's centre steady when the scroll pane is resized. The visible area is shifted by
 * half the change in width and height, and the new bounds become the baseline for the next resize.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CenterOnResizeListener extends ComponentAdapter {
	final ResizeListenerInstaller installer;
	private final Rectangle originalBounds;

	CenterOnResizeListener(ResizeListenerInstaller aInstaller, Rectangle aBounds) {
		installer = aInstaller;
		originalBounds = aBounds;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		try {
			Rectangle bounds = installer.panel.scrollPane.getBounds();
			if (installer.panel.scrollPane.isShowing()) {
				// For example, if the width grows from 400 to 600, dx is 100 and the visible
				// rectangle moves 100 left, so the old middle stays in the middle.
				int dx = (bounds.width - originalBounds.width) / 2;
				int dy = (bounds.height - originalBounds.height) / 2;
				Rectangle visibleRect = installer.panel.canvas.getVisibleRect();
				visibleRect.translate(-dx, -dy);
				installer.panel.canvas.scrollRectToVisible(visibleRect);
			}

			originalBounds.setBounds(bounds);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
