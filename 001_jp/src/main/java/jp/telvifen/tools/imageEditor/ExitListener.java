/*
 * Ends the JVM with exit status 0 when the Exit menu item fires, without saving or asking about
 * the current image.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener
    implements ActionListener
{

    final TextureEditor editor;

    ExitListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        System.exit(0);
    }
}
