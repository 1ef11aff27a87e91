package jp.telvifen.tools.avatarColor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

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
    public void valueChanged(CustomEvent ev)
    {
        LDColor col = (LDColor) ev.getDataB();
        app.primaryPanel.setBackground(col);

    }
}
