/*
 * Opens the text context menu when a mouse event is the platform's popup trigger. Pressed,
 * released and clicked all go to the same check, because platforms differ in which event carries
 * the trigger. The undo manager is read from the source component's client property and may be
 * null, in which case the menu has no undo or redo items.
 */
package jp.lanlanex.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class PopupMouseListener extends MouseAdapter {

    public void mouseReleased(MouseEvent ev) {
        mouse(ev);
    }

    public void mousePressed(MouseEvent ev) {
        mouse(ev);
    }

    public void mouseClicked(MouseEvent ev) {
        mouse(ev);
    }

    private void mouse(MouseEvent ev) {
        JTextComponent textField = (JTextComponent) ev
                .getSource();

        UndoManager undoManager = (UndoManager) textField
                .getClientProperty(TextComponentUtil.undoManagerKey);

        if (ev.isPopupTrigger()) {
            TextComponentUtil.showPopupMenu(ev, textField, undoManager);
        }
    }

}
