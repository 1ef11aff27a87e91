/*
 * Switches the view to the loaded original by setting imageSource, then rebuilds the display
 * buffer from it and repaints. It is attached to curRadio.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSourceListener
    implements ActionListener
{

    final TextureEditor editor;

    ShowSourceListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.imageSource = ImageSource.SRC_IMAGE;
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
