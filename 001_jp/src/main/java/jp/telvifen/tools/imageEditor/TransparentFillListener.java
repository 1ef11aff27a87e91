/*
 * Turns filling of fully transparent pixels on or off from the checkbox value, then rebuilds the
 * display buffer so the change shows at once.
 */
package jp.telvifen.tools.imageEditor;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class TransparentFillListener implements ValueListener
{
    final TextureEditor editor;

    TransparentFillListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        editor.fillTransparent = ((Boolean)event.getValue()).booleanValue();
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
