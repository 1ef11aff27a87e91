/*
 * Turns axis drawing on or off from a Boolean value and requests a redraw; NodeViewer checks this
 * flag on each frame.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 軸表示切り替えを受け付ける。
 */
class ShowAxesListener implements ValueListener
{
    final JoglViewer owner;

    ShowAxesListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        boolean value = ((Boolean) evt.getValue()).booleanValue();
        owner.showAxes = value;
        owner.requestRedraw(false);
    }
}
