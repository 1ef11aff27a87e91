package jp.telvifen.tools.avatarColor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class SecondaryColorListener implements ValueListener
{
    final AvatarColorApp app;

    SecondaryColorListener(AvatarColorApp app) {
        this.app = app;
    }

    @Override
    public void valueChanged(CustomEvent ev)
    {
        LDColor col = (LDColor) ev.getDataB();
        app.secondaryPanel.setBackground(col);

        // The event flag carries the adjusting state, so the result is logged only on release.
        app.updateColor(ev.isFlag());
    }
}
