/*
 * Listens for value changes and stores each new Double from a ValueEvent as the owning
 * JoglViewer's field of view, then calls the viewer's requestRedraw(false). A value that is not a
 * Double fails the cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 視点値(視野角）変更イベント受け付ける。
 */
class FieldOfViewListener implements ValueListener
{
    final JoglViewer owner;

    FieldOfViewListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double value = ((Double) evt.getValue()).doubleValue();
        owner.fieldOfView = value;

        owner.requestRedraw(false);
    }
}
