/*
 * Applies a new background colour: the value is cast to LDColor, kept on the viewer and set as the
 * panel background, then a redraw is requested.
 */
package jp.lanlanex.design.jogl;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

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
    public void valueChanged(ValueEvent evt)
    {
        owner.backgroundColor = (LDColor) evt.getValue();
        owner.panel.setBackground(owner.backgroundColor);
        owner.requestRedraw(false);
    }
}
