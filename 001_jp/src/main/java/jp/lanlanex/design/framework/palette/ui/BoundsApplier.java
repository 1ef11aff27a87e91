/*
 * Runnable that sets a window's bounds to a stored rectangle; PMPaletteFrame.read queues it
 * through UtThread.invokeLater after already setting those bounds once.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;

import jp.telvifen.type_editor.LDRect;

class BoundsApplier implements Runnable {
	final PMPaletteFrame frame;

	private final Window wnd;

	private final LDRect newBounds;

	BoundsApplier(PMPaletteFrame frame, Window wnd, LDRect newBounds) {
		this.frame = frame;
		this.wnd = wnd;
		this.newBounds = newBounds;
	}

	@Override
	public void run() {
		wnd.setBounds(newBounds);
	}

}
