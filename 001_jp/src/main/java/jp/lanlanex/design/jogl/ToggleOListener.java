package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 回転順序
 */
class ToggleOListener implements ValueListener
{
    final JoglViewer owner;

    ToggleOListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        boolean value = ((Boolean) evt.getDataB()).booleanValue();
        owner.reverseRotationOrder = value;

        // Only this listener passes true to requestRedraw.
        owner.requestRedraw(true);
    }
}
