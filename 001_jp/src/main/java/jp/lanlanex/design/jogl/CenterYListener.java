/*
 * Takes each value change, which must carry a Double, stores it unchanged as the owner viewer's
 * center y, and then requests a redraw with false.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 座標値（y）変更イベント受け付ける
 */
class CenterYListener implements ValueListener
{
    final JoglViewer owner;

    CenterYListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.center.y = value;
        owner.requestRedraw(false);
    }
}
