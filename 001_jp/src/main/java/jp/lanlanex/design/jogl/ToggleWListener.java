package jp.lanlanex.design.jogl;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * ワールド座標系（CG座標系）表示切り替えを受け付ける。
 */
class ToggleWListener implements ValueListener
{
    final JoglViewer owner;

    ToggleWListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload must be a Boolean. It sets whether the grid is drawn.
        boolean value = ((Boolean) evt.getDataB()).booleanValue();
        owner.showGrid = value;
        owner.requestRedraw(false);
    }
}
