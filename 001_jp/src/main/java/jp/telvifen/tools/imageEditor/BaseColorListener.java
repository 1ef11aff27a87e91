package jp.telvifen.tools.imageEditor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.ui.event.CustomEvent;

/**
 * Only repaints, because the background color is not baked into alphaBuffer.
 */
class BaseColorListener implements ValueListener
{

    final TextureEditor editor;

    BaseColorListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(CustomEvent event)
    {
        editor.backColor = (LDColor)event.getDataB();
        editor.canvas.repaint();
    }
}
