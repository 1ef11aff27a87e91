package jp.telvifen.tools.avatarColor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * Only repaints the primary panel; no match is computed until the secondary color changes.
 */
class PrimaryColorListener implements ValueListener
{
    final AvatarColorApp app;

    PrimaryColorListener(AvatarColorApp r) {
        this.app = r;
    }

    @Override
    public void valueChanged(ValueEvent ev)
    {
        LDColor col = (LDColor) ev.getValue();
        app.primaryPanel.setBackground(col);

    }
}
