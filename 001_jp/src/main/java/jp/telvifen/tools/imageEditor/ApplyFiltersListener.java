/*
 * Runs the editor's combined filter step, futorase first and then alpha conversion, when the apply
 * tool button is pressed.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFiltersListener
    implements ActionListener
{

    final TextureEditor editor;

    ApplyFiltersListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.applyFilters();
    }
}
