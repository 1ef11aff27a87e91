/*
 * Discards edits by copying the loaded image's pixels back into the working image, then rebuilds
 * the display buffer and repaints; does nothing before an image is loaded.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.graphics.ImageUtil;

class RestoreImageListener
    implements ActionListener
{

    final TextureEditor editor;

    RestoreImageListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (editor.curImage == null)
            return;
        ImageUtil.copyPixels(editor.srcImage, editor.curImage);
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
