/*
 * Saves and restores Swing component state as one serialized file per section and key: window
 * bounds, split divider location, button and group selection, table column widths and order, file
 * chooser directory and text. Each bind or restore method reads the stored value, applies it or
 * the given default, then attaches a listener that passes later changes to writeValue. writeValue
 * only queues the value in the shared cache with a deadline 500 ms ahead, and flushCache writes
 * due entries to disk through ObjectFiles. Reads always go to the file, so a queued value is not
 * seen until it has been flushed. A low-priority daemon PollingThread and a shutdown hook are
 * started once, when the class loads.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class ComponentSetup {

	/**
	 * A file in the working directory that fileFor moves into the home store on first use, if the
	 * store does not exist yet.
	 */
	public static final File propertyFile = new File(".property");

	/**
	 * Holds pending writes keyed by cacheKey, and is also the lock taken by every read and write
	 * of stored values.
	 */
	private static HashMap cache = new HashMap();
	static PollingThread saver = null;

	static {
		if (saver == null) {
			startSaver();
		}
	}

	/**
	 * Any failure to read an Integer, including a missing value or one of another type, falls back
	 * to defaultLocation and stores that default.
	 */
	public static void restoreDividerLocation(String configSection, String keyName, JSplitPane splitPane,
			int defaultLocation) {
		try {
			String key = sanitizeKey(keyName);

			int location;
			try {
				Integer value = (Integer) readValue(configSection, key);
				location = value.intValue();
			} catch (Exception e) {
				location = defaultLocation;
				writeValue(configSection, key, new Integer(defaultLocation));
			}
			splitPane.setDividerLocation(location);
			// Registering after setDividerLocation keeps the restore's own property change from
			// being saved.
			splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
					new DividerListener(configSection, key, splitPane));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void bindButtonSelected(String configSection, String keyName, AbstractButton button,
			boolean defaultValue) {
		String key = sanitizeKey(keyName);
		Boolean model = null;
		try {
			model = (Boolean) readValue(configSection, key);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// A missing value (null) or a failed read uses defaultValue.
		button.setSelected(model != null ? model.booleanValue() : defaultValue);
		button.addActionListener(new ButtonSelectionListener(button, configSection, key));
	}

	public static void bindButtonGroup(String configSection, String keyName, ButtonGroup group, int defaultIndex) {
		// The fixed suffix is appended before sanitizing, so the group index gets its own file,
		// separate from any value stored under keyName alone.
		String key = sanitizeKey(new StringBuilder().append(keyName).append(
				"____selected_index999").toString());
		int index = ((Integer) getValueOrDefault(configSection, key, Integer.valueOf(defaultIndex))).intValue();
		// The saved index is passed to MathUtil.clamp with 0 and the button count minus one as
		// bounds.
		index = MathUtil.clamp(index, 0, group.getButtonCount() - 1);
		Enumeration ite = group.getElements();
		int i = 0;
		while (ite.hasMoreElements()) {
			AbstractButton button = (AbstractButton) ite.nextElement();
			// Buttons are matched by their enumeration position, the same order
			// GroupSelectionListener counts in when it saves.
			if (i == index) {
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
			button.addActionListener(new GroupSelectionListener(group, configSection, key));
			i++;
		}
	}

	public static void restoreBoundsCentered(String configSection, String keyName, Component component, int width,
			int height, Component parent) {
		// With no parent, only a message is printed, and neither bounds nor a listener are set.
		if (parent == null) {
			System.err.printf("owner is null\t\t\t\t\t@@UtConfig#setupBounds()\n");
		} else {
			Point ownerLocation = new Point(0, 0);
			try {
				// getLocationOnScreen throws when the parent is not showing, and the origin (0,0)
				// is used then.
				ownerLocation = parent.getLocationOnScreen();
			} catch (Exception e) {
			}
			int parentCenterX = ownerLocation.x + parent.getWidth() / 2;
			int parentCenterY = ownerLocation.y + parent.getHeight() / 2;
			// Example: a parent at (100, 50) sized 800×600 and a 400×300 component give a centre
			// of (500, 350) and a position of (300, 200).
			int x = parentCenterX - width / 2;
			int y = parentCenterY - height / 2;
			restoreBounds(configSection, keyName, component, x, y, width, height);
		}
	}

	public static void restoreBoundsOrigin(String configSection, String keyName, Component component, int width,
			int height) {
		int x = 0;
		int y = 0;
		// Only windows are centred on the screen; other components start at (0,0). Example: a
		// 1920×1080 screen and a 640×480 window give (640, 300).
		if (component instanceof Window) {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			x = (screen.width - width) / 2;
			y = (screen.height - height) / 2;
		}
		restoreBounds(configSection, keyName, component, x, y, width, height);
	}

	public static void restoreDefaultBounds(String configSection, String keyName, Component component) {
		restoreBounds(configSection, keyName, component, 0, 0, 640, 480);
	}

	public static void restoreBoundsRelative(String configSection, String keyName, Component component, int x, int y,
			int width, int height, Component parent) {
		// x and y are offsets from the parent's screen position. The parent must be showing,
		// because getLocationOnScreen throws otherwise and nothing here catches it.
		Point ownerLocation = parent.getLocationOnScreen();
		x += ownerLocation.x;
		y += ownerLocation.y;
		restoreBounds(configSection, keyName, component, x, y, width, height);
	}

	public static void restoreBounds(String configSection, String keyName, Component component, int x, int y, int w,
			int h) {
		try {
			String key = sanitizeKey(keyName);
			try {
				Rectangle newBounds = (Rectangle) readValue(configSection, key);
				boolean clampRequired = (component instanceof Window);
				// A missing value reaches setBounds as null and throws. That case, like a value of
				// the wrong type, lands in the default branch below.
				component.setBounds(newBounds);
				// Maximizing after setBounds keeps the stored rectangle as the frame's normal
				// bounds.
				if (component instanceof Frame) {
					try {
						Boolean maximized = (Boolean) readValue(configSection, key + "_MAXFLAG");
						if (maximized != null && maximized.booleanValue()) {
							((Frame) component).setExtendedState(Frame.MAXIMIZED_BOTH);
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} catch (Exception e) {
				Rectangle bounds = new Rectangle(x, y, w, h);
				// Only a default rectangle for a window is passed to GuiUtils.clampRectangle; a
				// restored rectangle is applied as stored.
				if (component instanceof Window) {
					GuiUtils.clampRectangle(bounds);
				}
				component.setBounds(bounds);
			}
			component.addComponentListener(new BoundsListener(configSection, component, key));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Shared with TableColumnListener and ColumnRestoreTask: it is set when a column is added and
	 * cleared by the first queued restore.
	 */
	static boolean columnsRestoring = false;

	public static void bindTableColumns(String configSection, String keyName, JTable table) {
		bindTableColumnWidths(configSection, keyName, table, null);
	}

	public static void bindTableColumnWidths(String configSection, String keyName, JTable table, int[] defaultWidths) {
		applyTableColumns(configSection, keyName, table, true, defaultWidths);
	}

	static void restoreTableColumns(String configSection, String keyName, JTable table, boolean persist) {
		applyTableColumns(configSection, keyName, table, persist, null);
	}

	/**
	 * Widths are restored first, then column order. Each part has its own try block, so a failure
	 * in one does not stop the other.
	 */
	private static void applyTableColumns(String configSection, String keyName, JTable table, boolean persist,
			int[] defaultWidths) {
			String key = sanitizeKey(keyName);

			try {
				int[] widths = (int[]) readValue(configSection, key);
				// With no stored array, the defaults or an empty array are used, and the padded
				// result is written back.
				boolean needsRebuild = (widths == null);
				if (widths == null) {
					if (defaultWidths != null) {
						widths = defaultWidths;
					} else {
						widths = new int[0];
					}
				}
				int columnCount = table.getColumnCount();
				// Example: a stored {80, 120} for four columns becomes {80, 120, 0, 0} and is
				// saved. A stored array that is long enough is kept as it is.
				if (needsRebuild || widths.length < columnCount) {
					int[] resized = new int[Math.max(columnCount, widths.length)];
					for (int i = 0; i < widths.length; i++) {
						resized[i] = widths[i];
					}
					widths = resized;
					writeValue(configSection, key, widths);
				}
				if (persist) {
					// persist is false when called from ColumnRestoreTask, so a restore adds no
					// second TableColumnListener.
					table.getColumnModel().addColumnModelListener(new TableColumnListener(configSection, key, table));
				}
				for (int i = 0; i < columnCount; i++) {
					int viewIndex = i;
					TableColumn column = table.getColumnModel().getColumn(viewIndex);
					if (i < widths.length) {
						column.setPreferredWidth(widths[i]);
					}
					// A column that already has a ColumnWidthListener gets no second one. New
					// listeners share the widths array built above.
					boolean hasListener = false;
					PropertyChangeListener[] listeners = column.getPropertyChangeListeners();
					for (int j = 0; j < listeners.length; j++) {
						if (listeners[j] instanceof ColumnWidthListener) {
							hasListener = true;
							break;
						}
					}
					if (!hasListener) {
						column.addPropertyChangeListener(new ColumnWidthListener(widths, viewIndex, configSection, key));
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			try {
				// The order is stored under the sanitized key plus "$replace", as model indices
				// listed in view order.
				String replaceKey = new StringBuilder().append(key).append("$replace").toString();
				TableColumnModel columnModel = table.getColumnModel();
				int[] columnOrder = (int[]) readValue(configSection, replaceKey);
				if (columnOrder != null) {
					// Each view position i takes the column whose model index is columnOrder[i],
					// searching from i onward; if no match is found, the column at i stays.
					// Example: a saved {2, 0, 1} on model order {0, 1, 2} moves the column at
					// position 2 to position 0, which leaves {2, 0, 1}.
					for (int i = 0; i < columnModel.getColumnCount(); i++) {
						int current = i;
						for (int j = i; j < columnModel.getColumnCount(); j++) {
							TableColumn col = columnModel.getColumn(j);
							int modelIndex = col.getModelIndex();
							if (i < columnOrder.length && modelIndex == columnOrder[i]) {
								current = j;
								break;
							}
						}
						columnModel.moveColumn(current, i);
					}
				}
				// This saver is added after the moves, so the restoring moves are not written back
				// by it.
				columnModel.addColumnModelListener(new TableColumnSaver(configSection, replaceKey, table));
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	/**
	 * Writes the model index of each view column in view order. For example, it writes {2, 0, 1}
	 * after the third model column was dragged to the front.
	 */
	static synchronized void saveTableColumns(String configSection, String keyName, JTable table) {
		try {
			String key = sanitizeKey(keyName);
			TableColumnModel columnModel = table.getColumnModel();
			int[] columnOrder = new int[columnModel.getColumnCount()];
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				TableColumn column = columnModel.getColumn(i);
				int modelIndex = column.getModelIndex();
				columnOrder[i] = modelIndex;
			}
			writeValue(configSection, key, columnOrder);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	public static void bindFileChooserDirectory(String configSection, String keyName, JFileChooser fileChooser) {
		try {
			String key = sanitizeKey(keyName);
			String dirPath = (String) readValue(configSection, key);
			// With no saved directory, "." is used, which is the working directory.
			if (dirPath == null) dirPath = ".";
			File currentDirectory = new File(dirPath);
			fileChooser.setCurrentDirectory(currentDirectory);
			fileChooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY,
					new ChooserDirListener(fileChooser, configSection, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveFilePath(String configSection, String keyName, File selectedFile) {
		try {
			String key = sanitizeKey(keyName);
			// A null file throws here, and the error is only printed.
			writeValue(configSection, key, selectedFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void bindTextComponent(String configSection, String keyName, JTextComponent textComponent,
			String defaultText) {
		try {
			String key = sanitizeKey(keyName);
			String text = (String) readValue(configSection, key);
			// A missing stored text uses defaultText.
			if (text == null) text = defaultText;
			textComponent.setText(text);
			Document doc = textComponent.getDocument();
			doc.addDocumentListener(new TextFieldListener(configSection, key, textComponent));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/**
	 * Reads straight from the file under the cache lock; a pending cached write for the same key
	 * is not consulted.
	 */
	private static Object readValue(String configSection, String key) {
		synchronized (cache) {
			return readFile(configSection, key);
		}
	}

	/**
	 * Replaces any pending entry for the same section and key and sets its deadline 500 ms ahead.
	 * A quick series of changes, such as a drag, therefore ends in a single file write.
	 */
	static void writeValue(String configSection, String key, Object value) {
		synchronized (cache) {
			cache.put(cacheKey(configSection, key), new KeyedValue(configSection, key, value, System.currentTimeMillis()
					+ 500));
		}
	}

	private static void startSaver() {
		if (saver == null) {
			saver = new PollingThread();
			// A daemon thread does not keep the JVM from exiting.
			saver.setPriority(Thread.MIN_PRIORITY);
			saver.setDaemon(true);
			saver.start();
			Runtime runtime = Runtime.getRuntime();
			runtime.addShutdownHook(new ExitSaveThread());
		}
	}

	/**
	 * Example: key "size" and section "main" give "size%main".
	 */
	private static String cacheKey(String configSection, String key) {
		return new StringBuilder().append(key).append("%").append(configSection)
				.toString();
	}

	static void flushCache(boolean force) {
		Set keys;
		synchronized (cache) {
			// Keys are copied under the lock, and then each entry is fetched again under its own
			// lock, because a writer may have replaced or removed it in the meantime.
			keys = new HashSet(cache.keySet());
		}
		long now = System.currentTimeMillis();
		for (Iterator ite = keys.iterator(); ite.hasNext();) {
			Object key = ite.next();
			synchronized (cache) {
				KeyedValue entry = (KeyedValue) cache.get(key);
				// The deadline check is strict. An entry written at t=1000 has deadline 1500: a
				// flush at 1500 skips it, and one at 1501 writes it. force writes every entry at
				// once.
				if (entry != null && (force || entry.timestamp < now)) {
					writeFile(entry.key, entry.label, entry.value);
					cache.remove(key);
				}
			}
		}
	}

	private static void writeFile(String configSection, String key, Object value) {
		ObjectFiles.write(fileFor(configSection, key), value);
	}

	private static Object readFile(String configSection, String key) {
		return ObjectFiles.read(fileFor(configSection, key));
	}

	static File storeDir = null;

	private static File fileFor(String configSection, String key) {
		// storeDir is resolved once, as ".property" under the home directory. An existing
		// working-directory ".property" is moved there if the store does not exist yet.
		if (storeDir == null) {
			File homeDir = AppPaths.getHomeDir();
			storeDir = new File(homeDir, ".property");
			if (!storeDir.exists() && propertyFile.exists()) {
				FileUtil.prepareFile(storeDir);
				propertyFile.renameTo(storeDir);
			}
		}
		// Example: section "app.ui" and key "Main" give storeDir/app/ui/Main.ser.
		return new File(storeDir,
				new StringBuilder().append(configSection.replace('.', '/')).append("/").append(
						key).append(".ser").toString());
	}

	/**
	 * The key is truncated to 128 characters first, so the replacements can make the result
	 * longer. Each of the nine characters \ : / ? * < > " | is passed to PathTemplate.replace with
	 * "$", its character code and "$", for example "$58$" for ':'.
	 */
	private static String sanitizeKey(String key) {
		if (key.length() > 128) key = key.substring(0, 128);
		char[] chars = "\\:/?*<>\"|".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			key = PathTemplate.replace(key, chars[i], new StringBuilder().append("$").append(0xff & chars[i]).append(
					"$").toString());
		}
		return key;
	}


	/**
	 * The accessors from here on use keyName as given, without sanitizeKey. A binder given the
	 * same name therefore reads a different file whenever the name holds a replaced character or
	 * is longer than 128 characters.
	 */
	public static String getString(String configSection, String keyName, String defaultValue) {
		String value = (String) getValue(configSection, keyName);
		return value != null ? value : defaultValue;
	}

	public static void putString(String configSection, String keyName, String value) {
		putValue(configSection, keyName, value);
	}

	/**
	 * Unlike getString, errors from the read are not caught and reach the caller; a missing value
	 * gives defaultValue.
	 */
	public static boolean getBoolean(String configSection, String keyName, boolean defaultValue) {
		Boolean value = (Boolean) ComponentSetup.readValue(configSection, keyName);
		if (value == null) return defaultValue;
		return value.booleanValue();
	}

	public static void putValue(String configSection, String keyName, Object value) {
		ComponentSetup.writeValue(configSection, keyName, value);
	}

	public static void putValueWithPersist(String configSection, String keyName, Object value, boolean persist) {
		if (persist) {
			// Writes to disk at once and drops a pending cached write for the same key.
			synchronized (cache) {
				cache.remove(cacheKey(configSection, keyName));
				ComponentSetup.writeFile(configSection, keyName, value);
			}
		} else {
			ComponentSetup.writeValue(configSection, keyName, value);
		}
	}

	/**
	 * A read failure gives null after printing a line, so null can mean either a missing value or
	 * an unreadable one.
	 */
	public static Object getValue(String configSection, String keyName) {
		try {
			return ComponentSetup.readValue(configSection, keyName);
		} catch (Throwable t) {
			System.out.printf("error UtConfig get2(%s,%s)\n", configSection, keyName);
		}
		return null;
	}

	public static Object getValue(String configSection, String keyName, Object defaultValue) {
		return getValueOrDefault(configSection, keyName, defaultValue);
	}

	/**
	 * On an error, this prints a stack trace in developer mode and a one-line message otherwise.
	 * It returns defaultValue both on null and on error.
	 */
	public static Object getValueOrDefault(String configSection, String keyName, Object defaultValue) {
		try {
			Object value = ComponentSetup.readValue(configSection, keyName);
			if (value == null) return defaultValue;
			return value;
		} catch (Throwable t) {
			if (DebugUtil.isDeveloperMode()) {
				t.printStackTrace();
			} else {
				System.out.printf("error UtConfig get2(%s,%s)\n", configSection, keyName);
			}
		}
		return defaultValue;
	}
}
