/*
 * Copies a Double zoom value into the viewer and requests a redraw; a non-Double value fails the
 * cast.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 拡大率変更を受け付ける。
 */
class ScaleSettingListener implements ValueListener
{

    final JoglViewer owner;

    ScaleSettingListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        double zoom = ((Double) evt.getValue()).doubleValue();
        owner.zoom = zoom;

        owner.requestRedraw(false);
    }
}
