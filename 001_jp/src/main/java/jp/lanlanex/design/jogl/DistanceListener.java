/*
 * Takes each value change, which must carry a Double, stores it unchanged as the owner viewer's
 * distance, and then requests a redraw with false.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 距離変更イベント受け付ける
 */
class DistanceListener implements ValueListener
{
    final JoglViewer owner;

    DistanceListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.distance = value;
        owner.requestRedraw(false);
    }
}
