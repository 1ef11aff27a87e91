package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 正射像の切り替えを受け付ける。
 */
class OrthographicListener implements ValueListener
{
    final JoglViewer owner;

    OrthographicListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload must be a Boolean. It switches between orthographic and perspective
        // projection.
        boolean value = ((Boolean) evt.getDataB()).booleanValue();
        owner.orthographic = value;

        owner.requestRedraw(false);
    }
}
