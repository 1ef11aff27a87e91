package jp.lanlanex.design.framework.palette.tabs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.design.framework.palette.PaletteItem;

/**
 * Popup menu action that takes a palette out of its tab pane.
 */
class DetachTabListener implements ActionListener {
	private final PaletteItem palette;
	final TabButtonMouseHandler parent;
	
	DetachTabListener(TabButtonMouseHandler parent, PaletteItem palette) {
		this.parent = parent;
		this.palette = palette;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reaches the pane through the mouse handler that opened the popup.
		parent.owner.dropPalette(palette);
	}
}
