/*
 * Saves the viewer's properties whenever the apply value fires, ignoring the event's value.
 */
package jp.lanlanex.design.jogl;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * Apply（設定）ボタンイベントリスナ
 */
class ApplyListener implements ValueListener
{
    final JoglViewer owner;

    ApplyListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent evt)
    {
        owner.saveProperties();
    }
}
