package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 座標値（z）変更イベント受け付ける.
 */
class OrientationZListener implements ValueListener
{
    final JoglViewer owner;

    OrientationZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        double value = ((Double) evt.getDataB()).doubleValue();
        // Stores the eye's z as given and redraws. The payload must be a Double.
        owner.eye.z = value;
        owner.requestRedraw(false);
    }
}
