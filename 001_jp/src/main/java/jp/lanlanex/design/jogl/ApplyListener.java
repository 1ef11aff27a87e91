package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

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
    public void onValueChanged(CustomEvent evt)
    {
        // The payload is ignored; any event calls saveProperties.
        owner.saveProperties();
    }
}
