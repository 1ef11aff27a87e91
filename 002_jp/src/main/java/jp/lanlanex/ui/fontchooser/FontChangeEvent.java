/*
 * An AWT event carrying the FontItem chosen in the font table, created by FontTableModel for each
 * selected row.
 */
package jp.lanlanex.ui.fontchooser;

import java.awt.AWTEvent;

import jp.lanlanex.ui.fontchooser.table.FontItem;

public class FontChangeEvent extends AWTEvent {
	FontItem item;
	
	public FontChangeEvent(Object source, FontItem item) {
		super(source, 2000);
		this.item = item;
	}
	public FontItem getItem() {
		return item;
	}
}
