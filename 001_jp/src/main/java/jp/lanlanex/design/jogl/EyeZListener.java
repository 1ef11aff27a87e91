/*
 * Sets the z of the viewer's eye point from a Double value and requests a redraw; a non-Double
 * value fails the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 座標値（z）変更イベント受け付ける.
 */
class EyeZListener implements ValueListener
{
    final JoglViewer owner;

    EyeZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.eye.z = value;
        owner.requestRedraw(false);
    }
}
