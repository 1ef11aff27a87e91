/*
 * Handles a press on a tab button. It shows the card named by the palette id, lays the tab bar out
 * again and notifies the pane's tab listeners.
 */
package jp.lanlanex.design.framework.palette.tabs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;

/**
 * Shows the card of a tab when its button is pressed.
 */
class TabSelectListener implements ActionListener {
	/**
	 * Its toString is the card name used when the card was added.
	 */
	private final PaletteID palette;
	private final PaletteItem paletteBase;

	final PaletteTabbedPane owner;
	
	TabSelectListener(PaletteTabbedPane parent, PaletteID palette, PaletteItem paletteBase) {
		this.owner = parent;
		this.palette = palette;
		this.paletteBase = paletteBase;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cardLayout.show(owner.cardPanel, palette.toString());
		// The layout depends on which tab is selected, so the widths must be worked out again once
		// the row overflows.
		owner.tabBar.revalidate();
		owner.tabBar.repaint();
		owner.fireTabSelected(paletteBase);
	}
}
