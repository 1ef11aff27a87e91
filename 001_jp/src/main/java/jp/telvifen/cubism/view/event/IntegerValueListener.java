package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class IntegerValueListener implements ValueListener {
    final DrawHandler owner;

    IntegerValueListener(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(CustomEvent e) {
        // Stores the event's second payload in the shared static radius; a payload that is not an
        // Integer throws.
        DrawHandler.handleRadius = ((Integer) e.getDataB()).intValue();
    }
}
