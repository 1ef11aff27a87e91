/*
 * Takes each value change, which must carry a Double, stores it unchanged as the owner viewer's
 * center z, and then requests a redraw with false.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 座標値（z）変更イベント受け付ける
 */
class CenterZListener implements ValueListener
{
    final JoglViewer owner;

    CenterZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.center.z = value;
        owner.requestRedraw(false);
    }
}
