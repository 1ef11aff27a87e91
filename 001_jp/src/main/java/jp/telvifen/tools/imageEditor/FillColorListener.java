package jp.telvifen.tools.imageEditor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class FillColorListener
    implements ValueListener
{

    final TextureEditor editor;

    FillColorListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(CustomEvent event)
    {
        // The fill color is baked into alphaBuffer, so the buffer is rebuilt even when filling is
        // off.
        editor.transparentColor = (LDColor)event.getDataB();
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
