/*
 * Handles an action by selecting every row of the dialog's table, which lets checkValid pass
 * whenever the list has rows.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 選択リストを全て選択する。
 */
class SelectAllListener implements ActionListener{
    final MtnImportDialog dialog ;
    SelectAllListener(MtnImportDialog dialog) {
        this.dialog = dialog ;
    }
    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.table.selectAll();
    }
}
