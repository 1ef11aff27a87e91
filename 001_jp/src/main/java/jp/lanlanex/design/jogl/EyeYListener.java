/*
 * Listens for value changes and copies each new Double from a ValueEvent into the owning
 * JoglViewer's eye y coordinate, then calls the viewer's requestRedraw(false).
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 座標値（y）変更イベント受け付ける.
 */
class EyeYListener implements ValueListener
{
    final JoglViewer owner;

    EyeYListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.eye.y = value;
        owner.requestRedraw(false);
    }
}
