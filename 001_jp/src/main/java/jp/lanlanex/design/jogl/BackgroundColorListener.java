package jp.lanlanex.design.jogl;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

/**
 * 背景色変更を受け付ける。
 */
class BackgroundColorListener implements ValueListener
{
    final JoglViewer owner;

    BackgroundColorListener(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(CustomEvent evt)
    {
        // The payload must be an LDColor. It is also applied as the panel background.
        owner.backgroundColor = (LDColor) evt.getDataB();
        owner.panel.setBackground(owner.backgroundColor);
        owner.requestRedraw(false);
    }
}
