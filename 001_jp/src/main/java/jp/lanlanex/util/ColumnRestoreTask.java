/*
 * Reapplies saved column widths and column order to a table on a later event-dispatch turn, after
 * columns have been added to it.
 */
package jp.lanlanex.util;

import javax.swing.JTable;

class ColumnRestoreTask implements Runnable {

	final TableColumnListener owner;

	private final String section;

	private final String key;

	private final JTable table;

	ColumnRestoreTask(TableColumnListener owner, String configSection, String keyName, JTable table) {
		this.owner = owner;
		this.section = configSection;
		this.key = keyName;
		this.table = table;
	}

	public void run() {
		try {
			// Only the first task queued after the flag was set does the work, because it clears
			// the flag. For example, three added columns queue three tasks, and the later two
			// return at once.
			if (!ComponentSetup.columnsRestoring) {
				return;
			}
			// persist is false here, so this restore does not add another TableColumnListener to
			// the model.
			ComponentSetup.restoreTableColumns(section, key, table, false);
			ComponentSetup.columnsRestoring = false;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
