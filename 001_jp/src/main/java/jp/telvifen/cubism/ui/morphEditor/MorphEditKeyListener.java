/*
 * Forwards key presses and releases to the panel's stored drag controller so that modifier state
 * stays current and the cursor and hover tool are re-picked without mouse motion.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * モルフ編集時のキーリスナ。
 */
class MorphEditKeyListener
        implements KeyListener {

    final MorphEditPanel editor;

    MorphEditKeyListener(MorphEditPanel celleditpanel) {
        editor = celleditpanel;
    }

    @Override
    public void keyTyped(KeyEvent keyevent) {

    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        // Nothing happens until the panel has seen a mouse move, because only onMoved sets
        // currentEvent.
        if (editor.currentEvent != null) {
            editor.currentEvent.updateModifiers(keyevent);
            editor.updateCursor(editor.currentEvent);
        }
    }

    @Override
    public void keyPressed(KeyEvent keyevent) {
        if (editor.currentEvent != null) {
            editor.currentEvent.updateModifiers(keyevent);
            editor.updateCursor(editor.currentEvent);
        }
    }
}
