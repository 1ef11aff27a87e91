package jp.telvifen.tools.imageEditor;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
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
    public void valueChanged(CustomEvent event)
    {
        // Static field, stored only; it applies to later futorase runs.
        TextureEditor.webGLStepMaxAlpha = ((Integer)event.getDataB()).intValue();
        ComponentSetup.setProperty("jp.telvifen.tools.imageEditor.TextureEditor", "webGLstepMaxAlpha", Integer.valueOf(TextureEditor.webGLStepMaxAlpha));
    }
}
