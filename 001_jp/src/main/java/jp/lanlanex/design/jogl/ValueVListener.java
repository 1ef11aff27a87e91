package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 視点値(視野角）変更イベント受け付ける。
 */
class ValueVListener implements ValueListener
{
    final JoglViewer owner;

    ValueVListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        double value = ((Double) evt.getDataB()).doubleValue();
        // Stored as given with no range check. The payload must be a Double.
        owner.fieldOfView = value;

        owner.requestRedraw(false);
    }
}
