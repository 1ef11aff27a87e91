/*
 * Swaps the displayed image from a menu item. No click reaches the view buttons, so both are
 * flipped by hand before the display buffer is rebuilt and repainted.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSourceListener
    implements ActionListener
{

    final TextureEditor editor;

    ToggleSourceListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // While srcRadio is selected the view shows curImage, because srcRadio carries
        // ShowCurrentListener; this branch therefore moves to SRC_IMAGE and selects curRadio.
        if (editor.srcRadio.isSelected()) {
            editor.srcRadio.setSelected(false);
            editor.curRadio.setSelected(true);
            editor.imageSource = ImageSource.SRC_IMAGE;
        } else {
            editor.srcRadio.setSelected(true);
            editor.curRadio.setSelected(false);
            editor.imageSource = ImageSource.CUR_IMAGE;
        }
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
