/*
 * Switches the view to the working image by setting imageSource, then rebuilds the display buffer
 * from it and repaints. It is attached to srcRadio.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowCurrentListener
    implements ActionListener
{

    final TextureEditor editor;

    ShowCurrentListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.imageSource = ImageSource.CUR_IMAGE;
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
