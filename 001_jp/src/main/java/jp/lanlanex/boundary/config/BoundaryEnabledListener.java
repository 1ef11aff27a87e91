/*
 * Copies each new event value into BoundaryConfig.enabled; the value must be a Boolean or the cast
 * fails.
 */
package jp.lanlanex.boundary.config;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class BoundaryEnabledListener implements ValueListener {
    @Override
    public void valueChanged( ValueEvent e) {
        BoundaryConfig.enabled = (Boolean) e.getValue();
    }
}
