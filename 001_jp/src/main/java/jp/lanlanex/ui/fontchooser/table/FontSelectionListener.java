/*
 * Once a selection change stops adjusting, looks up the FontEntry at the table's selected row and
 * passes it to the model's fireEntrySelected.
 */
package jp.lanlanex.ui.fontchooser.table;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.lanlanex.ui.cursor.table.EditableTableModel;

class FontSelectionListener implements ListSelectionListener {
    final FontTablePanel panel ;
    FontSelectionListener(FontTablePanel panel) {
        this.panel = panel ;
    }
    public void valueChanged(ListSelectionEvent e) {
        // Skipping adjusting events means a mouse drag across rows reports only the final row.
        if (e.getValueIsAdjusting())
            return;
        int index = panel.table.getSelectedRow();
        FontEntry entry = (FontEntry) ((EditableTableModel) panel.table.getModel()).getRowValue(index);
        panel.model.fireEntrySelected(entry);
    }
}
