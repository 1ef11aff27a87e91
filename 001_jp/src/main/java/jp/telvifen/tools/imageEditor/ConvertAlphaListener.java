/*
 * Runs the editor's alpha conversion on the working image when its button is pressed; nothing
 * happens before an image is loaded.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConvertAlphaListener
    implements ActionListener
{

    final TextureEditor editor;

    ConvertAlphaListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        editor.convertAlpha();
    }
}
