/*
 * Feeds the viewer table straight from LogBuffer.entries under its lock, with the columns No,
 * time, tag and message.
 */
package jp.lanlanex.util.log;

import javax.swing.table.AbstractTableModel;

class LogTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	@Override
	public Object getValueAt(int row, int column) {
		try {
			if (column >= LogBuffer.columnNames.length)
				return null;
			LogEntry e;
			// Size is checked again under the lock because trimming can shrink the list after the
			// table asked for the row count.
			synchronized (LogBuffer.entries) {
				if (row >= LogBuffer.entries.size()) {
					return null;
				}
				e = (LogEntry) LogBuffer.entries.get(row);
			}
			switch (column) {
			case 0:
				return "" + e.id;
			case 1:
				return LogBuffer.formatTime(e.time);
			case 2:
				return e.tag;
			case 3:
				return e.message;
			default:
				return null;
			}
		} catch (Exception e) {
			// Any failure is printed and shown as an empty cell.
			System.out.printf("exception : %s\t\t\t\t\t@@LogViewer.LogViewerTableModel\n", e.getLocalizedMessage());
			return null;
		}
	}

	@Override
	public int getRowCount() {
		synchronized (LogBuffer.entries) {
			return LogBuffer.entries.size();
		}
	}

	@Override
	public int getColumnCount() {
		return LogBuffer.columnNames.length;
	}

	@Override
	public String getColumnName(int col) {
		return LogBuffer.columnNames[col];
	}

}
