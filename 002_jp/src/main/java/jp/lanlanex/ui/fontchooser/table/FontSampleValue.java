/*
 * Pairs the sample text with a FontItem so each sample cell can draw that text in its row's font.
 */
package jp.lanlanex.ui.fontchooser.table;

public class FontSampleValue {
	String text;
	FontItem item;
	
	public FontSampleValue(String text, FontItem item) {
		this.text = text;
		this.item = item;
	}
	public FontItem getItem() {
		return item;
	}
	public String getText() {
		return text;
	}
}
