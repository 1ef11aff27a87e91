/*
 * Saves a table's column order whenever a column is moved, by calling
 * ComponentSetup.saveTableColumns with the key it was given. Additions, removals, margin changes
 * and selection changes are ignored.
 */
package jp.lanlanex.util;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class TableColumnSaver implements TableColumnModelListener {

	private final String section;

	private final String key;

	private final JTable table;

	TableColumnSaver(String configSection, String keyName, JTable table) {
		this.section = configSection;
		this.key = keyName;
		this.table = table;
	}

	public void columnAdded(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	/**
	 * Each move queues the full order. Moves in quick succession replace the pending value instead
	 * of each writing its own file.
	 */
	public void columnMoved(TableColumnModelEvent e) {
		ComponentSetup.saveTableColumns(section, key, table);
	}

	public void columnMarginChanged(ChangeEvent e) {
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}
}
