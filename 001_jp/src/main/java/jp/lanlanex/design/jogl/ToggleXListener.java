package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 軸表示切り替えを受け付ける。
 */
class ToggleXListener implements ValueListener
{
    final JoglViewer owner;

    ToggleXListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload must be a Boolean. It sets whether the axes are drawn.
        boolean value = ((Boolean) evt.getDataB()).booleanValue();
        owner.showAxes = value;
        owner.requestRedraw(false);
    }
}
