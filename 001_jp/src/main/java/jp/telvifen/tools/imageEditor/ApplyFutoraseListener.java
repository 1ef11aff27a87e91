/*
 * Runs the editor's futorase step on the working image, at the currently chosen width, when its
 * tool button is pressed.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFutoraseListener
    implements ActionListener
{

    final TextureEditor editor;

    ApplyFutoraseListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        editor.applyFutorase();
    }
}
