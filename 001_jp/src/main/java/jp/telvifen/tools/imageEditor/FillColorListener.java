/*
 * Stores the fill color for fully transparent pixels and rebuilds the display buffer, since
 * updateAlphaBuffer writes this color's RGB into alpha-zero pixels while filling is on.
 */
package jp.telvifen.tools.imageEditor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FillColorListener
    implements ValueListener
{

    final TextureEditor editor;

    FillColorListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        editor.transparentColor = (LDColor)event.getValue();
        editor.updateAlphaBuffer();
        editor.canvas.repaint();
    }
}
