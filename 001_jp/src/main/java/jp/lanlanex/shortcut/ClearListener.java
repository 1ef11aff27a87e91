/*
 * Handles the Clear button: stores an empty KeyCombination and marks it accepted, so getResult
 * reports that no key is assigned.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
    final KeyCaptureDialog dialog;

    ClearListener(KeyCaptureDialog dialog) {
        this.dialog = dialog;
    }

    // クリア
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.captured = new KeyCombination();
        dialog.accepted = true;
        dialog.close();
    }
}
