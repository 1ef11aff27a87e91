/*
 * Sets the z component of the viewer's up vector from a Double value and requests a redraw; other
 * types fail the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 視点変更（z）を受け付ける。
 */
class UpZListener implements ValueListener
{
    final JoglViewer owner;

    UpZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.up.z = value;

        owner.requestRedraw(false);
    }
}
