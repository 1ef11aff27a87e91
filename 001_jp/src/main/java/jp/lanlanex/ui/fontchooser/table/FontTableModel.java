/*
 * Table model over an array of FontEntry with four columns: name, preview support, preview and
 * rating. columnSpec gives each column's header, value class and editable flag, and only the
 * rating column is editable and settable. Cell values are built anew on each getValueAt call.
 * Entry selections go to the listeners registered with addSelectionListener.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.Font;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import jp.lanlanex.ui.cursor.table.RowValueSource;
import jp.lanlanex.ui.fontchooser.EntryEvent;
import jp.lanlanex.ui.fontchooser.EntryListener;
import a.CoreStrings;

public class FontTableModel extends AbstractTableModel implements RowValueSource {

    static final Boolean trueValue = Boolean.TRUE;
    static final Boolean falseValue = Boolean.FALSE;

    /**
     * Each row holds a header, a value class and an editable flag, in the same order as the column
     * index fields below.
     */
    static Object [][] columnSpec = {
            { CoreStrings.lookup("CORE-0235"), String.class,          falseValue},
            { CoreStrings.lookup("CORE-0233"),      String.class,          falseValue},
            { CoreStrings.lookup("CORE-0002"),    FontCellValue.class,   falseValue},
            { CoreStrings.lookup("CORE-0236"),     Integer.class,         trueValue }
        };

    public static int [] columnWidths = { 100, 60, 300,  70 };

    /**
     * Static initializers run in order, so the four index fields get 0, 1, 2 and 3; reordering
     * these lines changes which column each name refers to.
     */
    static int columnCounter = 0;
    public static int nameColumn = columnCounter++;
    public static int supportColumn = columnCounter++;
    public static int previewColumn = columnCounter++;
    public static int ratingColumn = columnCounter++;

    /**
     * When true, setSampleText also rebuilds all entries from the fonts FontUtil finds for the new
     * text, resetting every rating to 1.
     */
    boolean live = true;
    FontEntry [] entries = null;
    String sampleText = "Sample Text , 12345";

    EventListenerList listeners = new EventListenerList();

    public FontTableModel(FontEntry[] entries) {
        setEntries(entries);
    }

    public void setFonts(Font [] fonts) {
        setEntries(FontTablePanel.createEntries(fonts));
    }

    public void setEntries(FontEntry [] entries) {
        this.entries = entries;
        fireTableChanged(new TableModelEvent(this));
        fireTableDataChanged();
    }

    public FontEntry [] getEntries() {
        return entries;
    }

    public void setSampleText(String str) {
        this.sampleText = str;
        if (live) {
            setEntries(FontTablePanel.createEntries(str));
        }
    }

    /**
     * entries must be non-null here.
     */
    public int getRowCount() {
        return entries.length;
    }

    public Object getValueAt(int row, int col) {
        FontEntry entry = entries[row];
        // An if-chain is used rather than a switch because the column indices are not compile-time
        // constants.
        if (col == ratingColumn) {
            return new Integer(entry.getRating());
        } else if (col == previewColumn) {
            return new FontCellValue(sampleText, entry);
        } else if (col == nameColumn) {
            return entry.getLocalName();
        } else if (col == supportColumn) {
            // Returns one of two looked-up strings, depending on whether the font can display the
            // preview text.
            return entry.isPreviewSupported() ? CoreStrings.lookup("CORE-0237") : CoreStrings.lookup("CORE-0238");
        }

        throw new RuntimeException("Not Implemented");
    }

    public void setValueAt(Object val, int row, int col) {
        FontEntry entry = entries[row];
        if (col == ratingColumn) {
            // A null or non-Integer value is ignored; any column other than rating throws.
            if (val != null && val instanceof Integer) {
                entry.setRating(((Integer)val).intValue());
            }
            return;
        }
        throw new RuntimeException("Not Implemented");
    }

    public Object getRowValue(int row) {
        return entries[row];
    }

    public String getColumnName(int c) {
        return (String) columnSpec[c][0];
    }

    public Class getColumnClass(int c) {
        return (Class) columnSpec[c][1];
    }

    public int getColumnCount() {
        return columnSpec.length;
    }

    public boolean isCellEditable(int row, int col) {
        return ((Boolean) columnSpec[col][2]).booleanValue();
    }

    public void addSelectionListener(EntryListener l) {
        listeners.add(EntryListener.class, l);
    }

    protected void fireEntrySelected(FontEntry entry) {
        Object[] list = listeners.getListenerList();
        // The listener list alternates class and listener, so stepping by two from the end visits
        // listeners in reverse order of registration.
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == EntryListener.class) {
                EntryEvent e = new EntryEvent(this, entry);
                ((EntryListener) list[i + 1]).entrySelected(e);
            }
        }
    }


}
