/*
 * Follows the pointer over the canvas and shows the colors under it. For the pixel at the pointer
 * it fills four color fields, each with and without alpha, from both the loaded image and the
 * working image.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class PickColorMouseListener extends NoOpMouseHandler
{

    final TextureEditor editor;

    @Override
    public void onMoved(MouseEvent e, DragController drag)
    {
        try {
            if (editor.srcImage == null)
                return;
            // Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel,
            // e.g. 2.6 becomes 3; the cast truncates toward zero, so -0.3 also lands on 0.
            int x = (int)(drag.getCurrentX() + 0.5D);
            int y = (int)(drag.getCurrentY() + 0.5D);
            // Positions outside the image change nothing, so the fields keep the last pixel picked
            // inside it.
            if (x >= 0 && y >= 0 && x < editor.canvas.getImageWidth() && y < editor.canvas.getImageHeight()) {
                int srcColorVal = editor.srcImage.getRGB(x, y);
                int curColorVal = editor.curImage.getRGB(x, y);
                editor.srcColorAlpha.setColor(new LDColor(srcColorVal, true));
                editor.srcColor.setColor(new LDColor(srcColorVal, false));
                editor.curColorAlpha.setColor(new LDColor(curColorVal, true));
                editor.curColor.setColor(new LDColor(curColorVal, false));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    PickColorMouseListener(TextureEditor editor)
    {
        this.editor = editor;
    }
}
