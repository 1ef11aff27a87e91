/*
 * Saves the working image through the editor's PNG save dialog; wired to the File menu's Save As
 * item.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveAsListener
    implements ActionListener
{

    final TextureEditor editor;

    SaveAsListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.saveImage();
    }
}
