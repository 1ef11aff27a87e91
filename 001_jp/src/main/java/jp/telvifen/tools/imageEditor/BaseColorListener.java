/*
 * Stores the color chosen in the background property as backColor and repaints; the alpha buffer
 * is not rebuilt, because updateAlphaBuffer never reads that color.
 */
package jp.telvifen.tools.imageEditor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.value.event.ValueEvent;

class BaseColorListener implements ValueListener
{

    final TextureEditor editor;

    BaseColorListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        editor.backColor = (LDColor)event.getValue();
        editor.canvas.repaint();
    }
}
