package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 背景描画モード変更を受け付ける。
 */
class ToggleCListener implements ValueListener
{
    final JoglViewer owner;

    ToggleCListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload must be a Boolean. It sets opaqueBackground.
        boolean value = ((Boolean) evt.getDataB()).booleanValue();
        owner.opaqueBackground = value;

        owner.requestRedraw(false);
    }
}
