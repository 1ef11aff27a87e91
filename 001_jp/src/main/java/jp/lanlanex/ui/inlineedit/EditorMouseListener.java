/*
 * A double click on the label starts editing; a single click inside the text bounds measured by
 * MeasuringLabel only prints a trace line.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseListener extends MouseAdapter {
    final InlineEditor editor ;
    EditorMouseListener( InlineEditor editor) {
        this.editor = editor ;
    }
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
            editor.startEditing();
        else if (e.getClickCount() == 1 && editor.textBounds.contains(e.getPoint())) {
            System.out.printf("contains : \t\t\t\t\t@\n");
        }
    }
}
