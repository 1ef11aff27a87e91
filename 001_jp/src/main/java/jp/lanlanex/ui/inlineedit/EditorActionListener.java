/*
 * Enter in the edit field ends editing with commit, copying the field text to the label and
 * notifying listeners.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
    final InlineEditor editor ;
    EditorActionListener(InlineEditor editor){
        this.editor = editor ;
    }
    public void actionPerformed(ActionEvent e) {
        editor.endEditing(true);
    }
}
