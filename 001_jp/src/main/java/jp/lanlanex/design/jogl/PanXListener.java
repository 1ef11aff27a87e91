/*
 * Takes each value change, which must carry a Double, stores it unchanged as the owner viewer's
 * panX, and then requests a redraw with false.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * パン（x）変更イベント受け付ける
 */
class PanXListener implements ValueListener
{
    final JoglViewer owner;

    PanXListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.panX = value;
        owner.requestRedraw(false);
    }
}
