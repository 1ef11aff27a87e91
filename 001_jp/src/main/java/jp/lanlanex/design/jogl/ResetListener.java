package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * リセットイベントを受け付ける。
 */
class ResetListener implements ValueListener
{
    final JoglViewer owner;

    ResetListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload is ignored; any event calls loadProperties.
        owner.loadProperties();
    }
}
