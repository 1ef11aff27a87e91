/*
 * Copies the slider's value, limited to 1 through 30 by the slider built in TextureEditor, into
 * webGLStepMaxAlpha and saves it as a persistent setting.
 */
package jp.telvifen.tools.imageEditor;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.util.ComponentSetup;

class WebGLAlphaListener
    implements ValueListener
{

    final TextureEditor editor;

    WebGLAlphaListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void valueChanged(ValueEvent event)
    {
        // The field is static, so the new value applies to every TextureEditor instance.
        TextureEditor.webGLStepMaxAlpha = ((Integer)event.getValue()).intValue();
        ComponentSetup.putValue("jp.telvifen.tools.imageEditor.TextureEditor", "webGLstepMaxAlpha", Integer.valueOf(TextureEditor.webGLStepMaxAlpha));
    }
}
