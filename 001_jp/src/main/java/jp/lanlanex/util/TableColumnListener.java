/*
 * Watches a table's column model for added columns and schedules a ColumnRestoreTask on the
 * event-dispatch thread to reapply saved widths and order. Other column model events are ignored.
 */
package jp.lanlanex.util;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class TableColumnListener implements TableColumnModelListener {

	private final String section;

	private final String key;

	private final JTable table;

	TableColumnListener(String configSection, String keyName, JTable table) {
		this.section = configSection;
		this.key = keyName;
		this.table = table;
	}

	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	public void columnMarginChanged(ChangeEvent e) {
	}

	public void columnMoved(TableColumnModelEvent e) {
	}

	public void columnRemoved(TableColumnModelEvent e) {
	}

	public void columnAdded(TableColumnModelEvent e) {
		// The flag is set before queueing so that the task will run. A burst of additions sets it
		// again and again, but the first task to run clears it, so only one restore follows.
		ComponentSetup.columnsRestoring = true;
		SwingUtilities.invokeLater(new ColumnRestoreTask(this, section, key, table));
	}
}
