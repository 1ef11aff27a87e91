package jp.lanlanex.design.framework.palette.tabs;

import java.awt.AWTEvent;

import jp.lanlanex.design.framework.palette.PaletteItem;

/**
 * Sent when a tab of a PaletteTabbedPane gets selected.
 */
public class TabSelectEvent extends AWTEvent {
	PaletteItem palette;

	public TabSelectEvent(PaletteTabbedPane owner, PaletteItem palette) {
		// The pane is the event source, and the AWT event id is always 0.
		super(owner, 0);
		this.palette = palette;
	}

	public PaletteItem getPalette() {
		return palette;
	}
}
