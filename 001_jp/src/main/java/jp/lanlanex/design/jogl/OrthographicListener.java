/*
 * Sets the viewer's orthographic flag from a Boolean value and requests a redraw; a non-Boolean
 * value fails the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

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
    public void valueChanged(ValueEvent evt)
    {
        boolean value = ((Boolean) evt.getValue()).booleanValue();
        owner.orthographic = value;

        owner.requestRedraw(false);
    }
}
