/*
 * Handles the title-bar close, which the dialog routes here by using DO_NOTHING_ON_CLOSE. It
 * cancels the same way as the Cancel button and calls close so the key listener is removed.
 */
package jp.lanlanex.shortcut;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * キー設定ダイアログが閉じられるときにダイアログを終了させるためのリスナです。
 */
class CloseListener extends WindowAdapter {
    final KeyCaptureDialog dialog;
    CloseListener(KeyCaptureDialog dialog) {
        super();
        this.dialog = dialog;
    }

    // ダイアログをタイトルバーで閉じた場合
    @Override
    public void windowClosing(WindowEvent e) {
        dialog.accepted = false;
        System.out.printf("closing : @\n");
        dialog.close();
    }
}
