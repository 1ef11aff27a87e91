/*
 * Filters each key event for the capture dialog; on the first acceptable combination it stores
 * that combination and closes the dialog.
 */
package jp.lanlanex.shortcut;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * 特定のキーの組み合わせを補足しようとするリスナー。
*/
class KeyCaptureListener implements KeyListener {

    final KeyCaptureDialog dialog;

    KeyCaptureListener(KeyCaptureDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * keyTyped events report key code VK_UNDEFINED, which is zero, so the keyCode check in
     * handleKey rejects them.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        handleKey(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        handleKey(e);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        handleKey(e);
    }

    private void handleKey(KeyEvent e) {
        // 入力を許可
        boolean accept = false;

        int modifiers = e.getModifiers();
        int keyCode = e.getKeyCode();

        // 修飾キー単独のときは処理しない
        for (int i = 0; i < dialog.modifierKeys.length; i++) {
            // Shift, Ctrl, Alt or Meta alone are ignored so the user can hold them first.
            if (dialog.modifierKeys[i] == keyCode) // 記録しない
                return;
        }

        // Strict mode accepts any key with a modifier, or an unmodified key listed in plainKeys,
        // so Ctrl+S passes and a bare S does not. Non-strict mode accepts only unmodified keys, so
        // a bare S passes and Ctrl+S is ignored.
        if (dialog.strict) {
            // 厳格モード
            if (modifiers == 0) {
                // modifierなしのとき
                for (int i = 0; i < dialog.plainKeys.length; i++) {
                    if (dialog.plainKeys[i] == keyCode) {
                        accept = true;
                        break;
                    }
                }
            } else {
                accept = true;
            }
        } else {
            // 非厳格モード
            if (modifiers == 0) {
                accept = true;
            }
        }

        // Storing the result and calling close unregisters this listener through GuiUtils.
        if (keyCode != 0 && accept) {
            // いま押したキーの組み合わせを保存
            dialog.captured = new KeyCombination(keyCode, e.getModifiers());
            dialog.accepted = true;
            dialog.close();
        }

    }

}
