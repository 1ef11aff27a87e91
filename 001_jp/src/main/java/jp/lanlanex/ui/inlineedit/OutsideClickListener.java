/*
 * Global AWT mouse listener that is active only while editing: any mouse press on a component
 * other than the edit field commits the edit. Exceptions are printed and not rethrown into event
 * dispatch.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class OutsideClickListener implements AWTEventListener {
    final InlineEditor editor ;
    OutsideClickListener(InlineEditor editor) {
        this.editor = editor ;
    }
    public void eventDispatched(AWTEvent e) {
        try {
            if (e.getID() == MouseEvent.MOUSE_PRESSED
                && ((MouseEvent) e).getComponent() != editor.field)
                editor.endEditing(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
