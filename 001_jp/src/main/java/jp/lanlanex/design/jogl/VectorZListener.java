package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 視点変更（z）を受け付ける。
 */
class VectorZListener implements ValueListener
{
    final JoglViewer owner;

    VectorZListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        double value = ((Double) evt.getDataB()).doubleValue();
        // Stores the up vector's z as given, with no normalization. The payload must be a Double.
        owner.up.z = value;

        owner.requestRedraw(false);
    }
}
