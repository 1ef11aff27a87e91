/*
 * Sets the x of the viewer's center from a Double value and requests a redraw; any other value
 * type fails the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 座標値（x）変更イベント受け付ける
 */
class CenterXListener implements ValueListener
{
    final JoglViewer owner;

    CenterXListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.center.x = value;
        owner.requestRedraw(false);
    }
}
