/*
 * Same save as the Save As menu item, triggered by the Save tool button; the dialog is shown every
 * time.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveImageListener
    implements ActionListener
{

    final TextureEditor editor;

    SaveImageListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.saveImage();
    }
}
