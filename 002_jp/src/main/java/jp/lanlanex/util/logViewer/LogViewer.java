/*
 * Collects formatted log messages in a bounded in-memory list and shows them in a Swing window
 * with a table and a detail pane. The first log call reads the LOG_VIEWER system properties once
 * and, when logging is enabled, opens the window. When LOG_VIEWER is unset, the entry limit
 * becomes zero and every later call returns at once. Each call formats its message and may record
 * the caller's stack. It then appends the entry under a lock on the shared entries list, trims the
 * oldest entry and queues refreshTask through ThreadUtil.runLater so the frame reloads its table.
 * Selecting a row writes that entry, with its stack frames, into the text area.
 */
package jp.lanlanex.util.logViewer;

import i18n.CoreText;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.SettingsStore;

public class LogViewer {

	// table
	private static String[] columnNames = { "No", CoreText.getText("CORE-0331"), CoreText.getText("CORE-0332"), CoreText.getText("CORE-0333") };
	/**
	 * Default widths for the four table columns, in column order, used when SettingsStore holds
	 * none.
	 */
	private static final int[] columnWidths = new int[] { 20, 30, 30, 200 };

	static boolean initialized = false;
	/**
	 * Upper bound on kept entries. LOG_VIEWER_COUNT can override it, and it is set to zero when
	 * LOG_VIEWER is unset, which makes log return without doing anything.
	 */
	static int maxEntries = 10000;
	static boolean captureStack = true;
	/**
	 * Running counter behind LogEntry.index. It keeps rising when old entries are trimmed, so the
	 * No column stays unique.
	 */
	static int entryCount = 0;
	static LinkedList entries = new LinkedList();
	static ViewerFrame viewer = null;

	/**
	 * kk gives hours from 1 to 24, so a time of 14:05:07.123 prints as 14:05 07.123.
	 */
	static SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm ss.SSS");
	static Date date = new Date();

	static Runnable refreshTask = new Runnable() {
		public void run() {
			LogViewer.viewer.refresh();
		}
	};

	private static void readSettings() {
		LogViewer.initialized = true;

		String logViewer = System.getProperty("LOG_VIEWER");
		if (logViewer == null) {
			LogViewer.maxEntries = 0;
			return;
		}

		// Any other non-null value enables the viewer with stack capture. intern makes the ==
		// comparison match the interned literal.
		if (logViewer.trim().intern() == "NO_STACK") {
			LogViewer.captureStack = false;
		}

		String countStr = System.getProperty("LOG_VIEWER_COUNT");
		if (countStr != null && countStr.length() > 0) {
			try {
				// An unparsable count is printed and the default of 10000 is kept, and the viewer
				// still opens.
				LogViewer.maxEntries = Integer.parseInt(countStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		showViewer();
	}

	public static void log(String prefix, String format, Object... args) {
		if (!initialized) {
			readSettings();
		}

		if (maxEntries == 0)
			return;

		String message = String.format(format, args);

		synchronized (entries) {
			LogEntry entry = createEntry(prefix, message, captureStack);

			entries.add(entry);

			// Trimming after the add keeps the list bounded. With maxEntries 3, adding the third
			// entry removes the first one.
			if (entries.size() >= maxEntries) {
				entries.removeFirst();
			}
		}

		// Refreshing is queued rather than run here, so logging threads never touch the frame
		// directly.
		ThreadUtil.runLater(refreshTask);
	}

	private static LogEntry createEntry(String prefix, String message, boolean captureStack) {
		LogEntry entry = new LogEntry();
		entry.name = prefix;
		entry.message = message;
		entry.time = System.currentTimeMillis();

		if (captureStack) {
			entry.stack = Thread.currentThread().getStackTrace();
		}

		return entry;
	}

	private static String formatEntry(LogEntry entry) {
		if (entry == null) {
			return "";
		}

		// Layout is the name and time on one line, then the message, a dashed separator, and one
		// line per frame written as class # method() @line.
		String str = entry.name + " " + formatTime(entry.time) + "\n";
		str += entry.message + "\n\n---------\n";

		if (entry.stack != null) {
			// skip the frames of the logger itself
			for (int i = 3; i < entry.stack.length; ++i) {
				StackTraceElement e = entry.stack[i];
				str += e.getClassName() + " # " + e.getMethodName() + "() @" + e.getLineNumber() + "\n";
			}
		}

		return str;
	}

	/**
	 * Reuses the shared Date and formatter instead of allocating new ones on each call.
	 */
	static String formatTime(long time) {
		date.setTime(time);
		return timeFormat.format(date);
	}

	public static void showViewer() {
		if (viewer != null) {
			viewer.setVisible(true);
			return;
		}

		viewer = new ViewerFrame();
		// The first call creates the frame and binds its bounds through SettingsStore with a
		// default of 400 by 500 at 0,0. Later calls only make the frame visible again.
		SettingsStore.bindBoundsAt("jp.lanlanex.util.logViewer.LogViewer", "bounds", viewer, 0, 0, 400, 500);
		viewer.setVisible(true);
	}

	static class LogEntry {
		public int index;
		public String name;
		public String message;
		public long time;
		public StackTraceElement[] stack;

		{
			// Runs on each construction, so indexes follow creation order across the whole run.
			index = entryCount++;
		}
	};

	static class ViewerFrame extends JFrame {

		private static final long serialVersionUID = 1L;

		AbstractTableModel tableModel = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public Object getValueAt(int row, int column) {
				try {
					if (column >= columnNames.length) {
						return null;
					}
					LogEntry obj;
					synchronized (entries) {
						// Entries can be trimmed between the table's row-count query and this
						// call, so rows past the end return null instead of failing.
						if (row >= entries.size()) {
							return null;
						}
						obj = (LogEntry) entries.get(row);
					}

					switch (column) {
					case 0:
						return "" + (obj).index;
					case 1:
						return formatTime(obj.time);
					case 2:
						return obj.name;
					case 3:
						return obj.message;
					default:
						return null;
					}
				} catch (Exception e) {
					System.out.printf("exception : %s\t\t\t\t\t@@LogViewer.LogViewerTableModel\n", e.getLocalizedMessage());
				}
				return null;
			}

			public int getRowCount() {
				synchronized (entries) {
					return entries.size();
				}
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			public String getColumnName(int column) {
				return columnNames[column];
			}
		};

		JTable table = new JTable(tableModel);
		JScrollPane tableScroll = new JScrollPane(table);
		JTextArea detail = new JTextArea();
		JScrollPane detailScroll = new JScrollPane(detail);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableScroll, detailScroll);

		LogEntry selectedEntry = null;

		{
			init();
		}

		private void init() {
			setTitle("Log Viewer");

			SettingsStore.bindDividerLocation("jp.lanlanex.util.logViewer.LogViewer.LogViewerUI", "split", splitPane, 200);
			SettingsStore.bindColumnWidthsWithDefault("jp.lanlanex.util.logViewer.LogViewer.LogViewerUI", "tablecol4", table, columnWidths);

			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					int row = table.getSelectedRow();
					if (row < 0) {
						return;
					}
					showEntry(row);
				}
			});

			Container frame = getContentPane();
			frame.setLayout(new BorderLayout());
			frame.add(splitPane, BorderLayout.CENTER);
		}

		private void refresh() {
			// A data change clears the table selection. The entry shown last is therefore found
			// again by identity and reselected, which fires showEntry again.
			tableModel.fireTableDataChanged();
			if (selectedEntry != null) {
				int idx;
				synchronized (entries) {
					idx = entries.indexOf(selectedEntry);
				}
				table.changeSelection(idx, 0, false, false);
			}
			table.repaint();
		}

		private void showEntry(int row) {
			LogEntry entry;
			synchronized (entries) {
				entry = (LogEntry) entries.get(row);
			}

			String str = LogViewer.formatEntry(entry);

			detail.setText(str);
			detail.setCaretPosition(0);

			// Kept so that refresh can reselect the same entry after the rows shift.
			selectedEntry = entry;
		}
	}
}
