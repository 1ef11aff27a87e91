package jp.telvifen.tools.imageEditor;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class TransparentFillListener implements ValueListener
{
    final TextureEditor editor;

    TransparentFillListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(CustomEvent event)
    {
        // The transparent fill is baked into alphaBuffer, so the buffer is rebuilt.
        editor.fillTransparent = ((Boolean)event.getDataB()).booleanValue();
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
