/*
 * Reloads the viewer's saved properties on any reset event, ignoring the event's value.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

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
    public void valueChanged(ValueEvent evt)
    {
        owner.loadProperties();
    }
}
