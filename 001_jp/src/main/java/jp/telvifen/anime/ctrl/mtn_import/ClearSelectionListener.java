/*
 * Handles an action by emptying the dialog table's selection, so checkValid then refuses OK until
 * rows are picked again.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 選択をクリアする。
 */
class ClearSelectionListener implements ActionListener{
    final MtnImportDialog dialog ;
    ClearSelectionListener(MtnImportDialog dialog) {
        this.dialog = dialog ;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.table.clearSelection();
    }
}
