/*
 * Handles the Cancel button: marks the dialog not accepted, leaves captured unchanged, and closes
 * through close so the key listener is removed.
 */
package jp.lanlanex.shortcut;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * キー設定ダイアログに表示される「キャンセル」ボタンの動作を提供するリスナです。
 */
class CancelListener implements ActionListener {
    final KeyCaptureDialog dialog;

    CancelListener(KeyCaptureDialog dialog) {
        this.dialog = dialog;
    }

    // キャンセルボタン押下
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.accepted = false;
        dialog.close();
    }
}
