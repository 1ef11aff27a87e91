/*
 * Shows the editor's open dialog when the Open tool button is pressed and loads the chosen image.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenImageListener
    implements ActionListener
{

    final TextureEditor editor;

    OpenImageListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.openImage();
    }
}
