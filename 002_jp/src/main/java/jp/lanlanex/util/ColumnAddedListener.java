/*
 * Reruns SettingsStore.bindColumns for a table after columns are added, deferring the work to the
 * Swing event queue. Each added column sets the shared SettingsStore.columnAdded flag and queues a
 * task. The first task to run does the rebind and clears the flag, so the other tasks queued in
 * the same burst return at once. Other column events are ignored.
 */
package jp.lanlanex.util;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class ColumnAddedListener implements TableColumnModelListener {
    private final String category;
    private final String key;
    private final JTable table;

    ColumnAddedListener(String category, String key, JTable table) {
        this.category = category;
        this.key = key;
        this.table = table;
    }

    public void columnAdded(TableColumnModelEvent e) {
        SettingsStore.columnAdded = true;

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (!SettingsStore.columnAdded) return;

                    // Passing false for useTimer keeps this rebind from registering yet another
                    // listener of this kind.
                    SettingsStore.bindColumns(category, key, table, false);
                    SettingsStore.columnAdded = false;
                }
                catch (Throwable tx) {
                    tx.printStackTrace();
                }
            }
        });
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    public void columnMarginChanged(ChangeEvent e) {
    }
}
