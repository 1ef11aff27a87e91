/*
 * Sets the y component of the viewer's up vector from a Double value and requests a redraw; other
 * types fail the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 視点変更（y）を受け付ける。
 */
class UpYListener implements ValueListener
{
    final JoglViewer owner;

    UpYListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.up.y = value;

        owner.requestRedraw(false);
    }
}
