/*
 * Persists UI state such as split dividers, button selection, window bounds, table column widths
 * and order, chooser folders and text, with one serialized file per category and key. Each bind
 * method restores a stored value, or a default when none can be read, then attaches listeners that
 * record later changes. Changes are queued in an in-memory map with a half-second expiry. A
 * low-priority thread started at class load writes expired entries to disk about once a second,
 * and a shutdown hook writes all of them. Reads always go to disk.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

public class SettingsStore {
    /**
     * Legacy location in the working folder; fileFor moves it into the data folder when the new
     * folder does not exist yet.
     */
    public static final File propertyFile = new File(".property");
    /**
     * Pending writes keyed by cacheKey(category, key). This map object is also the lock for every
     * read, queue, flush and immediate write.
     */
    private static HashMap cache = new HashMap();
    private static SaveThread saveThread = null;

    static {
        // Runs when the class loads, so the save thread is already running before any bind method
        // queues a change.
        if (saveThread == null) {
            startSaveThread();
        }
    }


    /**
     * A missing value makes the Integer cast give null and intValue throw, so the default is used
     * and also queued for saving; a stored value of another type takes the same path.
     */
    public static void bindDividerLocation(final String category, String name, final JSplitPane splitPane, int defaultLocation) {
        try {
            final String key = sanitizeName(name);
            int location;

            try {
                location = ((Integer) loadRaw(category, key)).intValue();
            }
            catch (Exception ignored) {
                location = defaultLocation;
                putCached(category, key, new Integer(defaultLocation));
            }

            splitPane.setDividerLocation(location);

            splitPane.addPropertyChangeListener("dividerLocation", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {

                    final int value = splitPane.getDividerLocation();
                    putCached(category, key, new Integer(value));
                }
            });

        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    /**
     * A stored value that is not a Boolean throws ClassCastException, which is printed; value then
     * stays null and defaultValue is used.
     */
    public static void bindSelected(final String category, String name, final AbstractButton button, boolean defaultValue) {
        final String key = sanitizeName(name);
        Boolean value = null;

        try {
            value = (Boolean) loadRaw(category, key);
        }
        catch (RuntimeException rtx) {
            rtx.printStackTrace();
        }

        button.setSelected(value != null ? value.booleanValue() : defaultValue);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    boolean selected = button.isSelected();
                    putCached(category, key, new Boolean(selected));
                }
                catch (RuntimeException rtx) {
                    rtx.printStackTrace();
                }
            }
        });
    }


    /**
     * The centered position is only the fallback for when no bounds are stored. Example: a base at
     * (100, 50) sized 400x300 and a 200x100 dialog give x = 100 + 200 - 100 = 200 and y = 50 + 150
     * - 50 = 150.
     */
    public static void centerOnComponent(String category, String name, Component c, int width, int height, Component baseComponent) {
        if (baseComponent == null) return;

        Point pt = baseComponent.getLocationOnScreen();
        int x = pt.x + baseComponent.getWidth() / 2 - width / 2;
        int y = pt.y + baseComponent.getHeight() / 2 - height / 2;

        bindBoundsAt(category, name, c, x, y, width, height);
    }


    /**
     * Only windows are centered; any other component falls back to (0, 0). Example: a 1920x1080
     * screen and an 800x600 window give (560, 240).
     */
    public static void centerOnScreen(String category, String name, Component c, int width, int height) {
        int x = 0;
        int y = 0;

        if (c instanceof Window) {
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            x = (dim.width  - width)  / 2;
            y = (dim.height - height) / 2;
        }

        bindBoundsAt(category, name, c, x, y, width, height);
    }


    public static void bindBounds(String category, String name, Component c) {
        bindBoundsAt(category, name, c, 0, 0, 640, 480);
    }


    public static void bindBoundsRelativeTo(String category, String name, Component c, int offsetX, int offsetY, int width, int height, Component base) {
        Point pt = base.getLocationOnScreen();
        int x = pt.x + offsetX;
        int y = pt.y + offsetY;

        bindBoundsAt(category, name, c, x, y, width, height);
    }


    /**
     * Applies stored bounds, or the given fallback rectangle when none can be read, then records
     * the bounds after every move or resize. Frames also keep a second key with the _MAXFLAG
     * suffix that restores the maximized state.
     */
    public static void bindBoundsAt(final String category, String name, final Component c, int x, int y, int width, int height) {
        try {
            final String key = sanitizeName(name);
            Rectangle bounds;

            try {
                bounds = (Rectangle) loadRaw(category, key);

                final boolean possibleWithSingleScreen = c instanceof Window;
                // When nothing is stored, bounds is null and setBounds throws, which sends control
                // to the fallback branch, just as a value of the wrong type does.
                c.setBounds(bounds);

                // The maximized flag is applied only after the normal bounds are set; a failure
                // while reading it is printed and leaves the frame unmaximized.
                if (c instanceof Frame) {
                    try {
                        Boolean flag = (Boolean) loadRaw(category, key + "_MAXFLAG");
                        if (flag != null && flag.booleanValue()) {
                            ((Frame) c).setExtendedState(Frame.MAXIMIZED_BOTH);
                        }
                    }
                    catch (Throwable ignored) {ignored.printStackTrace();}
                }
            }
            catch (Exception e) {
                bounds = new Rectangle(x, y, width, height);

                if (c instanceof Window) {
                    UtGui.clampToScreen(bounds);
                }

                c.setBounds(bounds);
            }

            c.addComponentListener(new ComponentAdapter() {
                public void componentMoved(ComponentEvent e) {
                    saveBounds(category, c, key);
                }

                public void componentResized(ComponentEvent e) {
                    saveBounds(category, c, key);
                }

                // While a frame is maximized only the flag is written, so the stored rectangle
                // keeps the last unmaximized bounds.
                private void saveBounds(String category, Component c, String key) {
                    try {
                        if (c instanceof Frame) {
                            boolean isMaximized = UtGui.isFrameMaximized(c);

                            if (isMaximized) {
                                putCached(category, key + "_MAXFLAG", Boolean.TRUE);
                            }
                            else {
                                putCached(category, key, c.getBounds());
                                putCached(category, key + "_MAXFLAG", Boolean.FALSE);
                            }
                        }
                        else {
                            putCached(category, key, c.getBounds());
                        }
                    }
                    catch (Throwable tx) {
                        tx.printStackTrace();
                    }
                }
            });
        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    /**
     * Also watches for added columns, so columns that arrive after this call get bound through
     * ColumnAddedListener.
     */
    public static void bindColumnWidths(String category, String name, JTable table) {
        bindColumnWidthsWithDefault(category, name,  table, null);
    }


    public static void bindColumnWidthsWithDefault(String category, String name, JTable table, int[] defaultSizes) {
        bindColumns(category, name, table, true, defaultSizes);
    }


    /**
     * Shared with ColumnAddedListener: each added column sets it and the first deferred rebind
     * clears it, so a burst of additions leads to one rebind.
     */
    static boolean columnAdded = false;
    static void bindColumns(String category, String name, JTable table, boolean useTimer) {
        bindColumns(category, name, table, useTimer, null);
    }

    // marks the width listeners installed by bindColumns, so a column gets only one
    private abstract static class ColumnWidthListener implements PropertyChangeListener {
    }

    /**
     * Restores column widths, stored under key, and then the view order, stored under key plus
     * "$replace". A failure in one half is printed and does not stop the other half.
     */
    private static void bindColumns(String category, String name, JTable table, boolean useTimer, int[] defaultSizes) {
        final String key = sanitizeName(name);

        try {
            int[] widths = (int[]) loadRaw(category, key);
            final int[] finalSizes;
            int n = table.getColumnCount();

            boolean mod = false;
            // A missing or short array is padded with zeros to the column count and queued; when
            // nothing is stored, the defaults or an empty array are the starting point. Example:
            // stored {80, 120} for a 3-column table becomes {80, 120, 0}.
            if (widths == null) {
                mod = true;
                widths = defaultSizes != null ? defaultSizes : new int[0];
            }

            if (mod || widths.length < n) {
                int[] tmp = new int[Math.max(n, widths.length)];
                for (int i = 0; i < widths.length; ++i) {
                    tmp[i] = widths[i];
                }

                widths = tmp;
                putCached(category, key, widths);
            }

            // This single array is shared by every width listener below and is the object handed
            // to putCached, so each width change queues the whole array.
            finalSizes = widths;

            if (useTimer) {
                final TableColumnModelListener listener = new ColumnAddedListener(category, key, table);
                table.getColumnModel().addColumnModelListener(listener);
            }

            for (int i = 0; i < n; ++i) {
                TableColumn column = table.getColumnModel().getColumn(i);
                if (i < widths.length) {
                    column.setPreferredWidth(widths[i]);
                }

                boolean hasListener = false;
                PropertyChangeListener[] listeners = column.getPropertyChangeListeners();

                for (int j = 0; j < listeners.length; ++j) {
                    if (listeners[j] instanceof ColumnWidthListener) {
                        hasListener = true;
                        break;
                    }
                }

                if (!hasListener) {
                    // The index is the column's view position at bind time, and the listener keeps
                    // writing to that slot even if the column is moved later.
                    final int index = i;
                    column.addPropertyChangeListener(new ColumnWidthListener() {
                        public void propertyChange(PropertyChangeEvent evt) {
                            try {
                                if (!evt.getPropertyName().equals("width")) return;

                                final TableColumn tc = (TableColumn) evt.getSource();
                                final int w = tc.getWidth();

                                finalSizes[index] = w;
                                putCached(category, key, finalSizes);
                            }
                            catch (Throwable tx) {
                                tx.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }

        // The order half attaches a listener that records the model index at each view position
        // after every column move; it is added only after the restore loop below.
        try {
            // set order
            final String orderKey = key + "$replace";
            TableColumnModel model = table.getColumnModel();
            // seq holds model indices in view order. For each view position i, the column whose
            // model index is seq[i] is searched from i rightward and moved to i; if it is not
            // found, moveColumn(i, i) leaves the order as it is. Example: seq {2, 0, 1} on columns
            // in model order moves column 2 to the front, and the rest already match.
            int[] seq = (int[]) loadRaw(category, orderKey);
            if (seq != null) {
                for (int i = 0; i < model.getColumnCount(); ++i) {
                    int min = i;

                    for (int j = i; j < model.getColumnCount(); ++j) {
                        int m = model.getColumn(j).getModelIndex();
                        if (i >= seq.length) break;

                        if (m == seq[i]) {
                            min = j;
                            break;
                        }
                    }

                    model.moveColumn(min, i);
                }
            }

            // save order
            model.addColumnModelListener(new TableColumnModelListener() {
                public void columnAdded(TableColumnModelEvent e) {}
                public void columnMoved(TableColumnModelEvent e) {saveColumnOrder(category, orderKey, table);}
                public void columnRemoved(TableColumnModelEvent e) {}
                public void columnSelectionChanged(ListSelectionEvent e) {}
                public void columnMarginChanged(ChangeEvent e) {}
            });
        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    /**
     * Example: a view showing model columns 2, 0, 1 stores {2, 0, 1}.
     */
    static synchronized void saveColumnOrder(String category, String key, JTable table) {
        try {
            key = sanitizeName(key);
            int[] seq;

            TableColumnModel model = table.getColumnModel();

            seq = new int[model.getColumnCount()];
            for (int i = 0; i < model.getColumnCount(); ++i) {
                TableColumn col = model.getColumn(i);
                seq[i] = col.getModelIndex();
            }

            putCached(category, key, seq);
        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    /**
     * A stored value that is not a String is printed, and the chooser is then neither moved nor
     * watched.
     */
    public static void bindDirectory(final String category, String name, final JFileChooser chooser) {
        try {
            final String key = sanitizeName(name);
            String path = (String) loadRaw(category, key);

            if (path == null) path = ".";
            chooser.setCurrentDirectory(new File(path));

            chooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    File dir = chooser.getCurrentDirectory();
                    putCached(category, key, dir.getAbsolutePath());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the path as an absolute-path String, the same form that bindDirectory reads back
     * under the same category and name.
     */
    public static void saveFilePath(String category, String key, File path) {
        try {
            key = sanitizeName(key);
            putCached(category, key, path.getAbsolutePath());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setText runs before the listener is attached, so restoring the text does not queue a write;
     * after that, every insert, removal or attribute change queues the full text.
     */
    public static void bindText(final String category, String name, final JTextComponent textComponent, String defaultValue) {
        try {
            final String key = sanitizeName(name);
            String value;

            value = (String) loadRaw(category, key);
            if (value == null) {
                value = defaultValue;
            }

            textComponent.setText(value);

            textComponent.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {save();}
                public void removeUpdate(DocumentEvent e) {save();}
                public void insertUpdate(DocumentEvent e) {save();}

                void save() {
                    try {
                        putCached(category, key, textComponent.getText());
                    }
                    catch (Throwable tx) {
                        tx.printStackTrace();
                    }
                }
            });

        }
        catch (Throwable tx) {
            tx.printStackTrace();
        }
    }


    /**
     * Reads from the file and never from the pending map, so a queued value becomes visible only
     * after the save thread writes it, roughly up to 1.5 seconds after the last put. Holding the
     * map's lock keeps a read from overlapping a flush write.
     */
    private static Object loadRaw(String category, String key) {
        synchronized (cache) {
            return readFromFile(category, key);
        }
    }


    /**
     * Each put replaces the entry and moves its expiry 500 ms ahead, so a run of changes such as a
     * divider drag is written once it has been idle for half a second. Example: puts at t=0 and
     * t=400 set the expiry to 900, and a flush at t=1000 writes the second value.
     */
    private static void putCached(String category, String key, Object value) {
        synchronized (cache) {
            cache.put(cacheKey(category, key), new CacheEntry(category, key, value, System.currentTimeMillis() + 500));
        }
    }


    // background thread that writes expired cache entries to disk
    private abstract static class SaveThread extends Thread {
        public abstract void requestStop();
    }

    /**
     * Starts one low-priority thread that flushes expired entries after each one-second sleep, and
     * registers a shutdown hook that stops it and writes every entry regardless of expiry.
     */
    private static void startSaveThread() {
        if (saveThread == null) {
            saveThread = new SaveThread() {
                boolean running = true;

                // The interrupt cuts the sleep short, and clearing running ends the loop, leaving
                // the final write to the shutdown hook.
                public void requestStop() {
                    interrupt();
                    running = false;
                }

                public void run() {

                    while (running) {
                        try {
                            sleep(1000);
                        }
                        catch (Exception ignored) {
                        }

                        if (running) {
                            try {
                                flushCache(false);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            saveThread.setPriority(Thread.MIN_PRIORITY);
            saveThread.start();

            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    if (saveThread != null) {
                        saveThread.requestStop();

                        // do all flush
                        flushCache(true);
                    }
                }
            });
        }
    }



    private static String cacheKey(String category, String key) {
        return key + "%" + category;
    }


    /**
     * The key set is copied under the lock, then each key is looked up again under the lock,
     * because putCached can replace an entry, or putObjectPersistent remove it, in between; a
     * removed entry is skipped. Files are written while the lock is held, so loadRaw waits for
     * them.
     */
    private static void flushCache(boolean finalFlush) {
        Set keys;
        synchronized (cache) {
            keys = new HashSet(cache.keySet());
        }
        long timeNow = System.currentTimeMillis();

        for (Iterator itr = keys.iterator(); itr.hasNext();) {
            Object key = itr.next();

            synchronized (cache) {
                CacheEntry entry = (CacheEntry) cache.get(key);

                if (entry == null) continue;

                // do flush entry if expired or finalFlush is true
                if (finalFlush || entry.expiresAt < timeNow) {
                    // An entry replaced after the snapshot is checked with its new expiry, so a
                    // fresh change is not written early.
                    saveToFile(entry.category, entry.key, entry.value);

                    cache.remove(key); // removes only entry on HashMap
                }
            }
        }
    }


    private static void saveToFile(String category, String key, Object value) {
        SerialUtil.writeObject(fileFor(category, key), value);
    }


    private static Object readFromFile(String category, String key) {
        return SerialUtil.readObject(fileFor(category, key));
    }


    static File baseDir = null;
    /**
     * Example: category "app.view" and key "main" give .property/app/view/main.ser under the data
     * folder. The base folder is computed on the first call and reused after that.
     */
    private static File fileFor(String category, String key) {
        if (baseDir == null) {
            File root = Platform.getDataDir();
            baseDir = new File(root, ".property");

            if (!baseDir.exists() && propertyFile.exists()) {
                // move the old .property location into the data directory
                FileUtil.deleteFile(baseDir);
                propertyFile.renameTo(baseDir);
            }
        }

        return new File(baseDir, category.replace('.', '/') + "/" + key + ".ser");
    }


    /**
     * Cuts the key to 128 characters, then replaces each of \ : / ? * < > " | with $code$, where
     * code is the character's value. Example: "a/b" becomes "a$47$b". The cut happens first, so
     * the result can exceed 128 characters.
     */
    private static String sanitizeName(String key) {
        if (key.length() > 128) {
            key = key.substring(0, 128);
        }

        int c;

        char[] illegals = "\\:/?*<>\"|".toCharArray();
        for (int i = 0; i < illegals.length; ++i) {
            c = illegals[i] & 0xFF;
            key = StringUtil.replace(key, illegals[i], "$" + c + "$");
        }

        return key;
    }



///////////////////////////////////////////////////////////////////////////////
// basic methods

    public static String getString(String category, String key, String defValue) {
        String value = (String) getObject(category, key);
        return value != null ? value : defValue;
    }


    public static void putString(String category, String key, String value) {
        putObject(category, key, value);
    }


    public static boolean getBoolean(String category, String key, boolean defValue) {
        Boolean b = (Boolean) loadRaw(category, key);
        return b == null ? defValue : b.booleanValue();
    }


    public static void putObject(String category, String key, Object value) {
        putCached(category, key, value);
    }


    /**
     * A persistent write drops any pending entry for the key and writes at once under the lock, so
     * a later flush cannot overwrite it with the older value.
     */
    public static void putObjectPersistent(String category, String key, Object value, boolean persistent) {
        if (persistent) {
            synchronized (cache) {
                cache.remove(cacheKey(category, key));
                saveToFile(category, key, value);
            }
        }
        else {
            putObject(category, key, value);
        }
    }


    /**
     * Failures print a one-line message and give null, the same result as a missing file.
     */
    public static Object getObject(String category, String key) {
        try {
            return loadRaw(category, key);
        }
        catch (Throwable tx) {
            System.out.printf("error UtConfig get2(%s,%s)\n", category, key);
        }

        return null;
    }


    /**
     * Returns defaultValue both when nothing is stored and when the read fails; only developer
     * mode prints the stack trace.
     */
    public static Object getObjectOrDefault(String category, String key, Object defaultValue) {
        try {
            Object value = loadRaw(category, key);
            return value == null ? defaultValue : value;
        }
        catch (Throwable tx) {
            if (DebugUtil.isDeveloperMode()) {
                tx.printStackTrace();
            }
            else {
                System.out.printf("error UtConfig get2(%s,%s)\n", category, key);
            }
        }

        return defaultValue;
    }
}
