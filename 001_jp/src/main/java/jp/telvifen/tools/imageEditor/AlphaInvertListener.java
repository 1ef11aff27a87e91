/*
 * Turns alpha display on or off from a menu item: it reads the alpha toggle's current state,
 * stores the opposite in alphaEnabled, then rebuilds and repaints.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlphaInvertListener
    implements ActionListener
{

    final TextureEditor editor;

    AlphaInvertListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.alphaEnabled = !editor.alphaCheck.isSelected();
        // No click reached the button, so its selected state is set by hand to keep it equal to
        // alphaEnabled.
        editor.alphaCheck.setSelected(editor.alphaEnabled);
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
