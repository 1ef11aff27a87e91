/*
 * Keeps one table column's width in a slot of an int array shared by the columns bound under one
 * key. On each "width" change it writes the whole array, so every saved value holds the widths of
 * all bound columns.
 */
package jp.lanlanex.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

class ColumnWidthListener implements PropertyChangeListener {

	private final int[] widths;

	private final int column;

	private final String section;

	private final String key;

	ColumnWidthListener(int[] widths, int column, String configSection, String keyName) {
		this.widths = widths;
		this.column = column;
		this.section = configSection;
		this.key = keyName;
	}

	public void propertyChange(PropertyChangeEvent event) {
		try {
			if (!event.getPropertyName().equals("width")) return;
			TableColumn source = ((TableColumn) event.getSource());
			int width = source.getWidth();
			widths[column] = width;
			ComponentSetup.writeValue(section, key, widths);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
