/*
 * Passes each event on to the wrapped ValueListener as a new CustomEvent that keeps the source and
 * both data values and sets the last argument to true.
 */
package jp.lanlanex.ui.fontchooser;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class ListenerForwarder implements ValueListener {
    private final ValueListener delegate ;
    ListenerForwarder(ValueListener delegate) {
        this.delegate = delegate;
    }
    public void valueChanged(CustomEvent e) {
        delegate.valueChanged(
                new CustomEvent(e.getSource(), e.getDataA(), e.getDataB(), true));
    }
}
