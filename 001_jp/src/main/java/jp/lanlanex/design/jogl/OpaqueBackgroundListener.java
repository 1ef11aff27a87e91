/*
 * Takes each change of background mode and copies the event's Boolean into the owner viewer's
 * opaqueBackground flag. It then requests a redraw with false. A value that is not a Boolean fails
 * the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 背景描画モード変更を受け付ける。
 */
class OpaqueBackgroundListener implements ValueListener
{
    final JoglViewer owner;

    OpaqueBackgroundListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        // The payload must be a Boolean. It sets opaqueBackground.
        boolean value = ((Boolean) evt.getValue()).booleanValue();
        owner.opaqueBackground = value;

        owner.requestRedraw(false);
    }
}
