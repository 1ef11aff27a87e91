/*
 * Window with the log table on the left and, on the right, the full text and stack of the selected
 * entry.
 */
package jp.lanlanex.util.log;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import jp.lanlanex.util.ComponentSetup;

/**
 * ログビュワUI
 */
class LogViewerFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	LogTableModel model = new LogTableModel();
	JTable table = new JTable(model);
	JScrollPane tableScroll = new JScrollPane(table);
	JTextArea textArea = new JTextArea();
	JScrollPane textScroll = new JScrollPane(textArea);
	JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScroll, textScroll);
	/**
	 * Held by identity so the same entry can be found again after trimming shifts the rows.
	 */
	LogEntry selectedEntry = null;

	public LogViewerFrame() {
		buildUi();
	}

	private void buildUi() {
		setTitle("Log Viewer");
		// Divider location and column widths go through ComponentSetup with their keys and the
		// defaults 200 and LogBuffer.columnWidths.
		ComponentSetup.restoreDividerLocation("jp.lanlanex.util.logViewer.LogViewer.LogViewerUI", "split", splitPane, 200);
		ComponentSetup.bindTableColumnWidths("jp.lanlanex.util.logViewer.LogViewer.LogViewerUI", "tablecol4", table, LogBuffer.columnWidths);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(splitPane, BorderLayout.CENTER);
	}

	final void refresh() {
		model.fireTableDataChanged();
		// Selects the shown entry again at its new index; each removal at the head moves it up one
		// row.
		if (selectedEntry != null) {
			int ix;
			synchronized (LogBuffer.entries) {
				ix = LogBuffer.entries.indexOf(selectedEntry);
			}
			table.changeSelection(ix, 0, false, false);
		}
		table.repaint();
	}

	final void showEntry(int ix) {
		LogEntry e;
		synchronized (LogBuffer.entries) {
			e = (LogEntry) LogBuffer.entries.get(ix);
		}
		String data = LogBuffer.formatEntry(e);
		textArea.setText(data);
		// Caret goes back to the start so the view shows the header, not the end of a long stack.
		textArea.setCaretPosition(0);
		selectedEntry = e;
	}

}
