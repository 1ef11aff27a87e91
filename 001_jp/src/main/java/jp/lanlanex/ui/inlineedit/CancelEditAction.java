/*
 * Bound to Escape by InlineEditor, this ends editing without commit, so the label keeps its old
 * text and no change event fires.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction {
    final InlineEditor editor ;
    CancelEditAction( InlineEditor editor) {
        this.editor = editor ;
    }
    public void actionPerformed(ActionEvent e) {
        editor.endEditing(false);
    }
}
