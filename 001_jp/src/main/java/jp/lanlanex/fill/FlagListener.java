package jp.lanlanex.fill;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class FlagListener implements ValueListener{
        @Override
        public void apply(CustomEvent e) {
        	// getDataB must hold a Boolean; any other type throws ClassCastException.
        	FillConfig.enabled = (Boolean)e.getDataB();
        }
    }
