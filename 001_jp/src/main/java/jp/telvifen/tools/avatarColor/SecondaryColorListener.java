/*
 * Stores a color reported by a pick panel as the goal color in secondaryPanel and reruns the
 * match, passing ev.isChanged() as the adjusting flag.
 */
package jp.telvifen.tools.avatarColor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class SecondaryColorListener implements ValueListener
{
    final AvatarColorApp app;

    SecondaryColorListener(AvatarColorApp app) {
        this.app = app;
    }

    @Override
    public void valueChanged(ValueEvent ev)
    {
        LDColor col = (LDColor) ev.getValue();
        // The background must be set first because computeMatch reads the goal color from it.
        app.secondaryPanel.setBackground(col);

        app.updateColor(ev.isChanged());
    }
}
