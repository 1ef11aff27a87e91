/*
 * Stores the event's Boolean as the owner viewer's reverseRotationOrder flag and then requests a
 * redraw. A value that is not a Boolean makes the cast throw ClassCastException.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 回転順序
 */
class RotationOrderListener implements ValueListener
{
    final JoglViewer owner;

    RotationOrderListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        boolean value = ((Boolean) evt.getValue()).booleanValue();
        owner.reverseRotationOrder = value;

        // Only this listener passes true to requestRedraw.
        owner.requestRedraw(true);
    }
}
