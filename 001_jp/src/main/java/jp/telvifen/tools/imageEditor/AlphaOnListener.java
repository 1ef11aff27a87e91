/*
 * Copies the alpha toggle's new state into alphaEnabled after the user clicks it, then rebuilds
 * the display buffer and repaints the canvas.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlphaOnListener
    implements ActionListener
{

    final TextureEditor editor;

    AlphaOnListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.alphaEnabled = editor.alphaCheck.isSelected();
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
