package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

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
    public void onValueChanged(CustomEvent evt)
    {
        double zoom = ((Double) evt.getDataB()).doubleValue();
        // Stored as given with no range check, so zero or negative values pass through.
        owner.zoom = zoom;

        owner.requestRedraw(false);
    }
}
