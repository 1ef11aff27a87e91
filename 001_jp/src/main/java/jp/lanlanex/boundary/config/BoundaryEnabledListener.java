package jp.lanlanex.boundary.config;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class BoundaryEnabledListener implements ValueListener {
    @Override
    public void apply( CustomEvent e) {
        // getDataB must hold a Boolean; any other type throws ClassCastException.
        BoundaryConfig.enabled = (Boolean) e.getDataB();
    }
}
