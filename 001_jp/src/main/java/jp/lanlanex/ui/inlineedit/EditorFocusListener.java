/*
 * Losing focus commits the edit like Enter; gaining focus does nothing. endEditing ignores calls
 * once editing has ended.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class EditorFocusListener implements FocusListener {
    final InlineEditor editor ;
    EditorFocusListener(InlineEditor editor) {
        this.editor = editor ;
    }
    public void focusLost(FocusEvent e) {
        editor.endEditing(true);
    }
    public void focusGained(FocusEvent e) {
    }
}
