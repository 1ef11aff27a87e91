/*
 * Copies each value event into the static DrawHandler.strokeWidth, which is shared by every
 * handler; the value must be an Integer.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class IntegerValueListener implements ValueListener {
    final DrawHandler owner;

    IntegerValueListener(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ValueEvent e) {
        DrawHandler.strokeWidth = ((Integer) e.getValue()).intValue();
    }
}
