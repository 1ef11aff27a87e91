/*
 * Collects formatted log messages in a bounded in-memory list and shows them in a Swing viewer
 * window. The first log call reads system properties once. Without LOG_VIEWER nothing is recorded;
 * otherwise capacity and stack capture are set and the viewer opens. Each entry is appended under
 * the lock on entries, which the table model and frame also take when reading, and a refresh task
 * is queued after every append.
 */
package jp.lanlanex.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.ComponentSetup;

/**
 * ロビュワ
 */
public class LogBuffer {

	static String[] columnNames = new String[] { "No", CoreStrings.lookup("CORE-0331"), CoreStrings.lookup("CORE-0332"), CoreStrings.lookup("CORE-0333") };

	static final int[] columnWidths = new int[] { 20, 30, 30, 200 };

	static boolean initialized = false;

	/**
	 * Capacity of the list; zero turns logging off and is set when LOG_VIEWER is absent.
	 */
	static int maxEntries = 10000;

	static boolean captureStack = true;

	static int entryCounter = 0;
	static LinkedList entries = new LinkedList();
	static LogViewerFrame viewer = null;
	static SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm ss.SSS");
	static Date date = new Date();
	static Runnable refreshTask = new LogRefresher();

	private static void loadConfig() {
		initialized = true;
		String prop = System.getProperty("LOG_VIEWER");
		if (prop == null) {
			// ビュワ不要
			maxEntries = 0;

		} else {
			// intern() lets == match the literal; any other LOG_VIEWER value leaves stack capture
			// on.
			if (prop.trim().intern() == "NO_STACK") {
				captureStack = false;
			}
			String num = System.getProperty("LOG_VIEWER_COUNT");
			if (num != null && num.length() > 0) {
				try {
					// An unparsable count is printed and the default of 10000 stays.
					maxEntries = Integer.parseInt(num);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			showViewer();
		}
	}

	public static void log(String tag, String format, Object... args) {
		if (!initialized) {
			loadConfig();
		}
		if (maxEntries == 0) {
			return;
		}
		String msg = String.format(format, args);
		synchronized (entries) {
			// The entry is built inside the lock, so LogEntry ids taken from entryCounter rise in
			// list order.
			LogEntry entry = createEntry(tag, msg, captureStack);
			entries.add(entry);
			// One removal per add keeps the list at maxEntries; with a capacity of 3, a fourth
			// entry drops the oldest.
			if (entries.size() > maxEntries) {
				entries.removeFirst();
			}
		}
		UtThread.invokeLater(refreshTask);
	}

	private static LogEntry createEntry(String tag, String msg, boolean captureStack) {
		LogEntry e = new LogEntry();
		e.tag = tag;
		e.message = msg;
		e.time = System.currentTimeMillis();
		if (captureStack) {
			e.stackTrace = Thread.currentThread().getStackTrace();
		}
		return e;
	}

	static String formatEntry(LogEntry e) {
		if (e == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(e.tag + " " + formatTime(e.time) + "\n" + e.message + "\n\n---------\n");
		if (e.stackTrace != null) {
			// Starting at 3 skips the getStackTrace, createEntry and log frames, so the listing
			// begins at the caller of log.
			for (int i = 3; i < e.stackTrace.length; i++) {
				StackTraceElement step = e.stackTrace[i];
				b.append(step.getClassName()).append(" # ")
						.append(step.getMethodName()).append("() @").append(step.getLineNumber()).append("\n");
			}
		}
		return b.toString();
	}

	static String formatTime(long time) {
		date.setTime(time);
		return timeFormat.format(date);
	}

	public static void showViewer() {
		if (viewer != null) {
			viewer.setVisible(true);
			return;
		}
		viewer = new LogViewerFrame();
		ComponentSetup.restoreBounds("jp.lanlanex.util.logViewer.LogViewer", "bounds", viewer, 0, 0, 400, 500);
		viewer.setVisible(true);
	}

}
