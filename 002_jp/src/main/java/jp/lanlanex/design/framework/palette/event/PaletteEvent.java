/*
 * AWT event, always created with event id 0, that carries the palette item it concerns.
 */
package jp.lanlanex.design.framework.palette.event;

import java.awt.AWTEvent;

import jp.lanlanex.design.framework.palette.PaletteItem;

public class PaletteEvent
	extends AWTEvent {

	PaletteItem palette;

	public PaletteEvent(
		Object source,
		PaletteItem palette) {
		super(source, 0);

		this.palette = palette;
	}
}
