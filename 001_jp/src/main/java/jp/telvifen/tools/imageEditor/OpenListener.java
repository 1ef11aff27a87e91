/*
 * Same action as the Open tool button, wired to the File menu's Open item.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenListener
    implements ActionListener
{

    final TextureEditor editor;

    OpenListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.openImage();
    }
}
