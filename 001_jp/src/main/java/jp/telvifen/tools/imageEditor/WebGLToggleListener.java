/*
 * Stores whether futorase should use WebGL and saves the choice as a persistent setting; images
 * are not reprocessed, so the flag only affects later futorase runs and batch conversions.
 */
package jp.telvifen.tools.imageEditor;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

class WebGLToggleListener
    implements ValueListener
{

    final TextureEditor editor;

    WebGLToggleListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        editor.useWebGL = ((Boolean)event.getValue()).booleanValue();
        ComponentSetup.putValue("jp.telvifen.tools.imageEditor.TextureEditor", "useWebGL", Boolean.valueOf(editor.useWebGL));
    }
}
