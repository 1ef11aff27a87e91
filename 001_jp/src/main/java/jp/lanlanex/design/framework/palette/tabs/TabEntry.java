/*
 * Ties a palette to its card component and its tab button. activate selects the button and shows
 * the card named by the palette id string, the same name that addPalette gave the card.
 */
package jp.lanlanex.design.framework.palette.tabs;

import java.awt.Component;

import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.ui.button.SimpleTabButton;

/**
 * A palette with its card component and tab button.
 */
class TabEntry {
	PaletteItem palette;

	Component component;

	SimpleTabButton button;

	final PaletteTabbedPane owner;
	
	public TabEntry(PaletteTabbedPane owner, PaletteItem palette, Component component, SimpleTabButton button) {
		super();
		this.owner = owner;
		this.palette = palette;
		this.component = component;
		this.button = button;
	}

	public void activate() {
		// This does not notify tab listeners. removePalette calls fireTabSelected itself after
		// activating.
		button.setSelected(true);
		owner.cardLayout.show(owner.cardPanel, palette.getPaletteId().toString());
	}
}
