/*
 * Brings a palette JWindow to the front on any mouse press, reordering it in the shared registry
 * too.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FrameClickListener extends MouseAdapter {
	final JWindowPalette window;

	FrameClickListener(JWindowPalette window) {
		super();
		this.window = window;
	}
	@Override
	public void mousePressed(MouseEvent e) {
		window.toFront();
	}
}
