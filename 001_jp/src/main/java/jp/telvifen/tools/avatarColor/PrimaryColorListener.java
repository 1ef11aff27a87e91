package jp.telvifen.tools.avatarColor;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * Repaints the primary panel and recomputes the match against the secondary color.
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
        app.updateColor(ev.isChanged());
    }
}
