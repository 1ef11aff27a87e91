/*
 * Takes each value change, which must carry a Double, stores it unchanged as the owner viewer's
 * panY, and then requests a redraw with false.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * パン（y）変更イベント受け付ける
 */
class PanYListener implements ValueListener
{
    final JoglViewer owner;

    PanYListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.panY = value;
        owner.requestRedraw(false);
    }
}
