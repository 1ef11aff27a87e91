/*
 * Turns grid drawing on or off from a Boolean value and requests a redraw; NodeViewer reads the
 * flag on each display.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * ワールド座標系（CG座標系）表示切り替えを受け付ける。
 */
class ShowGridListener implements ValueListener
{
    final JoglViewer owner;

    ShowGridListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        boolean value = ((Boolean) evt.getValue()).booleanValue();
        owner.showGrid = value;
        owner.requestRedraw(false);
    }
}
