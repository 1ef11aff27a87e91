/*
 * Pressing Enter in the name editor's text field asks the owning FontNameCellEditor to stop
 * editing, which validates the text first.
 */
package jp.lanlanex.ui.fontchooser.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommitEditListener implements ActionListener {
    final FontNameCellEditor owner ;
    CommitEditListener(FontNameCellEditor owner) {
        this.owner = owner ;
    }
    public void actionPerformed(ActionEvent e) {
        owner.stopCellEditing();
    }
}
